/*
 * Runs one screenshot request per thread for a user's model, sharing a one-permit static semaphore
 * so only one instance at a time works with ScreenShotHandler. run builds every path from
 * rm.images.regular.location, a thousands folder and the user id, and acts only if that user
 * folder exists. Holding the permit, it passes the four paths to the handler as one
 * space-separated line and clears the handler's output. It then polls until output reappears or
 * the limit passes, and the finally block returns the permit.
 */
package com.belvenor.sylanex.common.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;

import org.apache.commons.configuration.PropertiesConfiguration;

public class GenerateScreenShotSyncronized extends Thread {

	/**
	 * Static, so one permit is shared by every instance; other threads block in acquire until it
	 * is released.
	 */
	static Semaphore semaphore = new Semaphore(1);
	PropertiesConfiguration config = null;
	int userId;
	int modelId;

	public GenerateScreenShotSyncronized(int userId, int modelId,
			PropertiesConfiguration config) {
		super();
		this.userId = userId;
		this.modelId = modelId;
		this.config = config;
	}

	/**
	 * Scales an image by scaleFactor and writes it in the format named after the output path's
	 * last dot, e.g. 801x600 at 0.25 gives 200x150 and "1_web.png" gives png; a missing input
	 * writes nothing.
	 */
	private void resize(String inputImagePath, String outputImagePath,
			double scaleFactor) throws IOException {

		File inputFile = new File(inputImagePath);
		if (inputFile.exists()) {
			BufferedImage inputImage = ImageIO.read(inputFile);

			int scaledWidth = (int) (inputImage.getWidth() * scaleFactor);
			int scaledHeight = (int) (inputImage.getHeight() * scaleFactor);

			// creates output image
			BufferedImage outputImage = new BufferedImage(scaledWidth,
					scaledHeight, inputImage.getType());

			// scales the input image to the output image
			Graphics2D g2d = outputImage.createGraphics();
			g2d.drawImage(inputImage, 0, 0, scaledWidth, scaledHeight, null);
			g2d.dispose();

			// extracts extension of output file
			String formatName = outputImagePath.substring(outputImagePath
					.lastIndexOf(".") + 1);

			// writes to output file
			ImageIO.write(outputImage, formatName, new File(outputImagePath));
		}
	}

	public void run() {

		String pathToImages = config
				.getString("rm.images.regular.location");
		// Integer division happens before rounding, so 12345 gives 12 and folder 12000.
		String folderName = String.valueOf(Math.round(userId / 1000) * 1000);

		// Set only after acquire returns, so an interrupted acquire never leads to a release.
		boolean lockAcquired = false;
		try {
			
			String usersImagesPath = pathToImages + File.separator
					+ folderName + File.separator + userId;
			
			String nameWithPath = pathToImages + File.separator + folderName
					+ File.separator + userId + File.separator + modelId
					+ ".png";
			
			String nameWithPathResize = pathToImages + File.separator + folderName
					+ File.separator + userId + File.separator + modelId
					+ "_web.png";
			
			String nameWithPathTransparent = pathToImages + File.separator + folderName
					+ File.separator + userId + File.separator + "Model_"
					+ modelId + "_txt.png";
			
			String objLocation = pathToImages + File.separator + folderName
					+ File.separator + userId + File.separator + "Model_"
					+ modelId + ".obj";

			System.out.println("Folder path in GenerateScreenShotSynchronized is: " + usersImagesPath);

			File objectFile = new File(objLocation);
			objectFile.setExecutable(true);
			objectFile.setReadable(true);
			objectFile.setWritable(true);

			File imageFileTransparent = new File(nameWithPathTransparent);
			imageFileTransparent.setExecutable(true);
			imageFileTransparent.setReadable(true);
			imageFileTransparent.setWritable(true);

			// if folder exists
			File file = new File(usersImagesPath);

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			if (file.exists()) {

				// Order: source obj, transparent png, full png, web png.
				String inputFileContent = objLocation + " " + nameWithPathTransparent
						+ " " + nameWithPath + " " + nameWithPathResize;

				semaphore.acquire();
				lockAcquired = true;
				System.out.println("lock qcuired for thread " + getId());

				ScreenShotHandler screenShotHandler = new ScreenShotHandler(
						inputFileContent);

				String outputFileContent = screenShotHandler
						.getOutputFileData();
				System.out.println("output file contnet " + outputFileContent);
								
				// An empty output on entry skips both the write and the wait.
				if (outputFileContent.length() > 0) { 

					// The request goes in before the output is cleared; the poll then waits for
					// the output to become non-empty again.
					screenShotHandler.writeToInputFile(inputFileContent);

					screenShotHandler.writeToOutputFile("");

					System.out.println("Waiting for thread " + getId() + " to finish..");

					// poll until the screenshot tool writes its output again, for at most
					// rm.screenshot.wait.millis (a minute unless set); the semaphore stays held
					// for the wait.
					long maxWaitMillis = config.getLong("rm.screenshot.wait.millis", 60000L);
					// Counts sleep time only, so reads stretch the real wait; the default 60000
					// allows at most 600 sleeps, and the do-while always sleeps once.
					int waitedMillis = 0;
					do {
						Thread.sleep(100L);
						waitedMillis += 100;
					} while (screenShotHandler.getOutputFileData().length() <= 0 && waitedMillis < maxWaitMillis);
					System.out.println("Cycle finished for thread " + getId() + " in " + waitedMillis + " milliSec");
					System.out.println("GenerateScreenShotSynchronized before resize try");

				} else {
					System.out.println("Output file is empty my buddy...!");
				}

			}

			else {
				System.out.println("Folder " + usersImagesPath + " doesn't exist");
			}
		} catch (SecurityException e) {
			System.out.println("exception " + e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException e) {
			System.out.println("exception " + e.getMessage());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			System.out.println("exception " + e.getMessage());
			e.printStackTrace();
		} catch (InterruptedException e) {
			System.out.println("exception " + e.getMessage());
			e.printStackTrace();
		} finally {

			System.out.println("thread " + getId());
			StackTraceElement[] elements = getStackTrace();
			for (StackTraceElement stackTraceElement : elements) {
				System.out.println(stackTraceElement.toString());
			}
			// Reached on every exit from the try, caught exception or not, so the permit is
			// returned even when an uncaught runtime exception leaves run.
			if (lockAcquired) {
				semaphore.release();
				System.out.println("lock released for thread "
						+ getId());
			}
		}

	}
}
