package ch.ethz.icr.util.xlisp;

import ch.ethz.icr.util.repast.RepastDataModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Converts a space-separated text file into a text file
 * that can be loaded by xLisp-Stat.
 *
 */
public class Txt2XLisp {

	/**
	 * Reads the input file and writes xLisp-Stat file.
	 */
	public Txt2XLisp(String inFilename, String outFilename) {

		try {
			List dataRows = read(inFilename);
			write(outFilename, dataRows);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the input file.
	 *
	 */
	private List read(String inFilename) throws FileNotFoundException {

		// Only dataRows is returned. The other sections are read so that the boundaries of the
		// matrix can be found.
		List header = new LinkedList(); // header string lines
		List dataColumns = null; // data column headers (list of strings)
		List dataRows = new LinkedList(); // data matrix (list of lists of strings)
		List footer = new LinkedList(); // stuff after the matrix

		InputStream in = new FileInputStream(inFilename);

		BufferedReader r = new BufferedReader(new InputStreamReader(in));

		try {

			// header
			String line = null;
			// The header ends at the first blank line. Lines are trimmed first, so a line of only
			// spaces also ends it. Because line starts as null, the loop runs at least once if
			// input is ready.
			while (r.ready() && (line == null || line.length() > 0)) {
				line = r.readLine().trim();
				// we might have removed blank lines in the header (thats ok)
				if (line.length() > 0) header.add(line);
			}
			// any blank lines between header and matrix (thats ok)
			while (r.ready() && line.length() == 0) {
				line = r.readLine();
			}
			// column headers
			dataColumns = lineToList(line);
			// matrix
			while (r.ready() && line.length() > 0) {
				line = r.readLine();
				// no troubles with blank lines here (thats ok)
				if (line.length() > 0) dataRows.add(lineToList(line));
			}
			// any blank lines between matrix and footer (thats ok)
			while (r.ready() && line.length() == 0) {
				line = r.readLine();
			}
			// footer
			footer.add(line);
			while (r.ready() && line.length() > 0) {
				line = r.readLine();
				// removes any blank lines in the footer
				if (line.length() > 0) footer.add(line);
			}

			r.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return dataRows;
	}

	/**
	 * Each cell is followed by a tab and each row by CRLF. Numbers are written as doubles, true
	 * and false as 1 and 0, and anything else in double quotes.
	 */
	public static void write(String outFilename, RepastDataModel dataModel) {
		try {

			OutputStream out = new FileOutputStream(outFilename);
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out));
			try {

			// data rows
			for (int row = 0; row < dataModel.getRowCount(); row++) {

				for (int column = 0; column < dataModel.getColumnCount(); column++) {

					Class cl = dataModel.getClass(column);

					// xLisp quotes strings
					if (Number.class.isAssignableFrom(cl)) {
						try {
							double value = ((Number) dataModel.getObject(row, column)).doubleValue();
							w.write(Double.toString(value));
						} catch (NumberFormatException e) {
							w.write("\"" + dataModel.getObject(row, column) + "\"");
						}
					} else {

						String s = dataModel.getObject(row, column).toString();
						if (s.equals("true")) s = "1";
						if (s.equals("false")) s = "0";

						try {
							// A string that parses as a number is written unquoted, so "3" becomes
							// 3.0.
							w.write(Double.toString(Double.parseDouble(s)));
						} catch (NumberFormatException e) {
							w.write("\"" + s + "\"");
						}
					}
					w.write("\t");
				}

				w.write("\r\n");
			}

			w.flush();
			} finally {
				w.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void write(String outFilename, List dataRows) {

		try {

			OutputStream out = new FileOutputStream(outFilename);
			BufferedWriter w = new BufferedWriter(new OutputStreamWriter(out));
			try {

			// data rows
			for (Iterator iterator = dataRows.iterator(); iterator.hasNext();) {
				List row = (List) iterator.next();

				for (Iterator rowIterator = row.iterator(); rowIterator.hasNext();) {
					String s = (String) rowIterator.next();

					if (s.equals("true")) s = "1";
					if (s.equals("false")) s = "0";

					// xLisp quotes strings
					try {
						// For example, "42" is written as 42.0 and abc is written as "abc".
						double value = Double.parseDouble(s);
						w.write(Double.toString(value));
					} catch (NumberFormatException e) {
						w.write("\"" + s + "\"");
					}
					w.write("\t");
				}

				w.write("\r\n");
			}

			w.flush();
			} finally {
				w.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private List lineToList(String str) {

		// Only the space character separates tokens. A run of spaces yields no empty tokens, and
		// tabs stay inside tokens.
		StringTokenizer st = new StringTokenizer(str, " ");

		List list = new LinkedList();

		while (st.hasMoreElements()) {
			String s = ((String) st.nextElement());
			list.add(s);
		}

		return list;
	}

	public static void main(String[] args) {
		// args[0] is the input path and args[1] is the output path.
		new Txt2XLisp(args[0], args[1]);
	}

}
