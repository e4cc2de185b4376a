/*
 * Reads each gzip-compressed, Java-serialized RunResults object from a ".data" file and writes it
 * next to the input as a ";"-separated ".raw" file through DataHelper.saveCustom. With no
 * arguments, main picks the ".data" files in the working directory that have no ".raw" counterpart
 * yet; given arguments, it converts exactly the named files, whatever exists.
 */
package ch.ethz.icr.growlab.model.machiavelli.analysis;

import com.daltevex.data.DataHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

/**
 * Converts gzipped, serialized batch data files into raw data files.
 */
public class DataToRaw {
	
	
	public static void main(String[] args) {
		File[] dataFiles = null;
		if(args.length == 0) {
			dataFiles = new File(".").listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// Dropping the five-character ".data" suffix gives the sibling name, so
					// "run1.data" is skipped once "run1.raw" exists.
					return name.endsWith(".data") && !new File(name.substring(0, name.length() - 5) + ".raw").exists();
				}
			});
		} else {
			dataFiles = new File[args.length];
			int num = 0;
			for(String arg : args)
				dataFiles[num++] = new File(arg);
		}	
		// A failing conversion throws a RuntimeException, which stops the loop and leaves the
		// remaining files unconverted.
		for(File dataFile : dataFiles)
			convert(dataFile);
	}
	
	protected static void convert(File dataFile) {
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(dataFile);
			in = new ObjectInputStream(new GZIPInputStream(fileIn));
			RunResults runs = (RunResults)in.readObject();
            // The output path replaces a ".data" suffix with ".raw". A file without
            // that suffix gets ".raw" appended to its full name.
            String outName = "" + dataFile;
            if(outName.endsWith(".data"))
            	outName = outName.substring(0, outName.length() - 5);
            DataHelper.saveCustom(runs, outName + ".raw", ";", true, false, ""); 
		} catch(Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				// Closing the object stream also closes the wrapped gzip and file streams. The
				// file stream is closed directly only when building the object stream failed, for
				// example on a bad gzip header.
				if(in != null)
					in.close();
				else if(fileIn != null)
					fileIn.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
