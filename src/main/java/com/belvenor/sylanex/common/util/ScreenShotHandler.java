package com.belvenor.sylanex.common.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The two files through which GenerateScreenShotSyncronized hands a screenshot job to the outside
 * screenshot tool, in the temporary folder: the job line goes into ScreenShotInput.txt, and the
 * tool writes into ScreenShotOutput.txt when it is free again. The caller empties the output file
 * after writing a job and waits until it holds text again.
 */
public class ScreenShotHandler {

	private final File inputFile;
	private final File outputFile;

	/**
	 * request is the job line that the caller writes with writeToInputFile once the tool is free.
	 */
	public ScreenShotHandler(String request) {
		File folder = new File(System.getProperty("java.io.tmpdir"));
		inputFile = new File(folder, "ScreenShotInput.txt");
		outputFile = new File(folder, "ScreenShotOutput.txt");
	}

	/**
	 * Returns "" while the tool has not made the output file.
	 */
	public String getOutputFileData() {
		try {
			return outputFile.exists() ? new String(Files.readAllBytes(outputFile.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void writeToInputFile(String content) {
		write(inputFile, content);
	}

	public void writeToOutputFile(String content) {
		write(outputFile, content);
	}

	private static void write(File file, String content) {
		try {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
