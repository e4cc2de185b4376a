package ch.ethz.icr.growlab.model.machiavelli.analysis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This converts a raw file (that contains a set of runs, each completed with a full header)
 * into a CSV file containing only the data, where the runs are artificially connected to one
 * table
 */
public class RawToCSV {

	public static void main(String[] args) {
		File[] rawFiles = new File(".").listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".raw") && !new File(name.substring(0, name.length() - 4) + ".csv").exists();
			}
		});
		for(File rawFile : rawFiles)
			convert(rawFile);
	}
	
	/**
	 * Keeps at most two decimals and uses a comma as the separator. The value must be a whole
	 * ";"-delimited field. For example, "12.3456" becomes "12,34".
	 */
	protected static Pattern numberFormatRegExp = Pattern.compile("(?<=^|;)(\\d+?)\\.(\\d{1,2})\\d*?(?=;|$)");
	protected static String numberFormatReplace = "$1,$2";
	/**
	 * Applied after the number rewrite, so the third field must look like "5,0". Group 1 is the
	 * time step and group 2 is the text before the final field.
	 */
	protected static Pattern testRegExp = Pattern.compile("^.*?;.*?;(\\d+),0;(?:.*?;){20}(.*?);[^;]*?$");
	
	protected static void convert(File rawFile) {
		BufferedReader in = null;
		BufferedWriter out = null;
		Matcher numberFormat;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(rawFile)));
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(("" + rawFile).substring(0, ("" + rawFile).length() - 4) + ".csv"))));
			String lineBuffer = in.readLine();
			// The first line is copied as the header without any number rewriting.
			out.write(lineBuffer + "\n"); // header line
			lineBuffer = in.readLine();
			String buffer = "";
			int curTime = 0;
			while(lineBuffer != null) {
				numberFormat = numberFormatRegExp.matcher(lineBuffer);
				lineBuffer = numberFormat.replaceAll(numberFormatReplace);
				Matcher test = testRegExp.matcher(lineBuffer);
				// The result is not checked. A line that does not match makes group() throw, and
				// the catch below wraps that.
				test.matches();
				// If the time step drops below the previous one, a new run has started. What is
				// still buffered, a run without a "true" line, is discarded; this line starts the new
				// run.
				if(curTime > Integer.parseInt(test.group(1)))
					buffer = "";
				buffer += lineBuffer + "\n";
				// Lines are held back until a line's flag field reads "true", and then the whole
				// run is written at once.
				if("true".equals(test.group(2))) {
					out.write(buffer);
					buffer = "";
				}
				curTime = Integer.parseInt(test.group(1));
				lineBuffer = in.readLine();
			}
		} catch(Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
