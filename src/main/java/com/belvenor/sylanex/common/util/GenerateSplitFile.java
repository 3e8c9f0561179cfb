/*
 * Produces and reads the split version of a user's model, Model_<modelId>_split.obj, kept in the
 * same per-user folder as the source Model_<modelId>.obj under rm.images.regular.location.
 * splitFile creates it by running Blender in the background with a Python script that receives the
 * source and destination paths, and skips the run when the split file already exists.
 * retrieveSplitFile and retrieveSplitFileBase64 read that file whole into a byte array and return
 * null when it is absent, so they yield data only once splitFile has produced it. Folder names
 * round the user id down to thousands.
 */
package com.belvenor.sylanex.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.configuration.PropertiesConfiguration;

public class GenerateSplitFile {
	
	/**
	 * Reads the file in 1024-byte chunks into a growable buffer; the result is set only after the
	 * whole file is read, so any failure before that leaves null.
	 */
	public static byte[] retrieveSplitFile(PropertiesConfiguration config, int userId,
			int modelId) {
		
	    FileInputStream objFile = null;
	    
	    // The integer division does the flooring, e.g. 12345 / 1000 = 12, giving folder 12000, the
	    // same folder GenerateScreenShotSyncronized uses.
	    String folderName = String.valueOf(Math.round(userId) / 1000 * 1000);
	    String objectFileName = "Model_" + modelId + "_split.obj";
	    byte[] imageContainer = null;
	    String pathToImages = config.getString("rm.images.regular.location");

		String nameWithPath = pathToImages + File.separator	+ folderName + File.separator
				+ userId + File.separator + objectFileName;
		        
        File objObjectFile = new File(nameWithPath);
        
		System.out.println("Split Image location is " + modelId + "  --> " + nameWithPath);
		
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        byte[] buffer = new byte[1024];

        try {	
        	
        	objFile = new FileInputStream(objObjectFile);
        	int size =0;
        	
            while ((size = objFile.read(buffer)) != -1) {
                bos.write(buffer, 0, size);
            }
            
            bos.close();
			objFile.close();
			imageContainer = bos.toByteArray();
			System.out.println("Split Image data is: " + imageContainer);
			System.out.println("Split Image Byte Array length is " + imageContainer.length);
			
        }
        catch (FileNotFoundException e) {
            System.out.println("No Split Image - prd# " + modelId + "  --> " + nameWithPath + "");
            // A missing split file returns null without a stack trace; the finally block still
            // runs first, with nothing to close.
            return imageContainer;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        finally{
			if (objFile != null) 
				try {
					objFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }

		return imageContainer;
	}

	/**
	 * Same path, read loop and null cases as retrieveSplitFile, returning the same raw file bytes.
	 */
	public static byte[] retrieveSplitFileBase64(PropertiesConfiguration config, int userId,
			int modelId) {
		
	    FileInputStream objFile = null;
	    
	    String folderName = String.valueOf(Math.round(userId) / 1000 * 1000);
	    String objectFileName = "Model_" + modelId + "_split.obj";
	    byte[] imageContainer = null;
	    String pathToImages = config.getString("rm.images.regular.location");

		String nameWithPath = pathToImages + File.separator	+ folderName + File.separator
				+ userId + File.separator + objectFileName;
		        
        File objObjectFile = new File(nameWithPath);
        
		System.out.println("Split Image location is " + modelId + "  --> " + nameWithPath);
		
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        byte[] buffer = new byte[1024];

        try {	
        	
        	objFile = new FileInputStream(objObjectFile);
        	int size =0;
        	
            while ((size = objFile.read(buffer)) != -1) {
                bos.write(buffer, 0, size);
            }
            
            bos.close();
			objFile.close();
			imageContainer = bos.toByteArray();
			System.out.println("Split Image data is: " + imageContainer);
			System.out.println("Split Image Byte Array length is " + imageContainer.length);
			
        }
        catch (FileNotFoundException e) {
            System.out.println("No Split Image - prd# " + modelId + "  --> " + nameWithPath + "");
            return imageContainer;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        finally{
			if (objFile != null) 
				try {
					objFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }

		return imageContainer;
	}
	
	/**
	 * Builds the source and destination paths the same way as the readers, so the file the script
	 * creates is the one they look for.
	 */
	public static void splitFile(PropertiesConfiguration config, int userId,
			int modelId) {

		String objectFileName = "Model_" + modelId
				+ ".obj";
		String splitObjectFileName = "Model_" + modelId
				+ "_split.obj";

		String folderName = String.valueOf(Math.round(userId) / 1000 * 1000);

		String pathToImages = config
				.getString("rm.images.regular.location");

		String objectFileWithPath = pathToImages + File.separator + folderName
				+ File.separator + userId + File.separator + objectFileName;

		String splitObjFileWithPath = pathToImages + File.separator
				+ folderName + File.separator + userId + File.separator
				+ splitObjectFileName;

		System.out.println("File name before split: " + objectFileWithPath);
		System.out.println("File name after split: " + splitObjFileWithPath);

		File splitFile = new File(splitObjFileWithPath);

		// An existing split file is reused, so Blender is skipped whenever it is already present.
		if (splitFile.exists()) {

			return;

		} else {

			Runtime rt = Runtime.getRuntime();
			Process pr = null;

			try {
				System.out.println("File name before split inside try: "
						+ objectFileWithPath);
				System.out.println("File name after split inside try: "
						+ splitObjFileWithPath);

				// Blender passes the arguments after "--" to the Python script, here the source
				// obj path followed by the destination split path. Its standard error is merged
				// into standard output, so reading the one stream drains both and a full error
				// pipe cannot stall Blender.
				pr = new ProcessBuilder("C:\\Program Files\\Blender Foundation\\Blender\\blender.exe",
						"D:\\BlenderScripting\\test.blend",
						"--background",
						"--addons",
						"object_fracture_cell",
						"--python",
						"D:\\BlenderScripting\\helloBlender.py",
						"--",
						objectFileWithPath,
						splitObjFileWithPath).redirectErrorStream(true).start();

				BufferedReader stdInput = null;

				stdInput = new BufferedReader(new InputStreamReader(pr
						.getInputStream()));

				System.out.println("StdInput: " + stdInput);

				BufferedReader stdError = null;

				stdError = new BufferedReader(new InputStreamReader(pr
						.getErrorStream()));

				System.out.println("StdError: " + stdError);

				// read the output from the command
				System.out
						.println("Here is the standard output of the command:\n");

				String s = null;

				// Reads the merged output to end-of-stream, which does not happen until the child
				// closes it, so this call blocks while Blender runs; the error stream is then empty.
				while ((s = stdInput.readLine()) != null) {

				}

				// read any errors from the attempted command

				System.out
						.println("Here is the standard error of the command (if any):\n");

				while ((s = stdError.readLine()) != null) {

				}

				// Adds a fixed 4-second pause after Blender's output stream closes, before
				// splitFile returns to its caller.
				Thread.sleep(4000L);

			} catch (IOException e) {
				System.out.println("Problem occured while creating file..");
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
