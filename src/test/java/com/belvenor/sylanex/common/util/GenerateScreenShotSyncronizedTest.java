package com.belvenor.sylanex.common.util;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.Test;

public class GenerateScreenShotSyncronizedTest {

	/** The screenshot tool takes a job and never answers: the job gives up, and the next job gets the tool. */
	@Test
	public void aJobThatTheToolNeverAnswersGivesUpAndTheNextOneRuns() throws Exception {
		File images = Files.createTempDirectory("images").toFile();
		new File(images, "0/7").mkdirs();
		PropertiesConfiguration config = new PropertiesConfiguration();
		config.setProperty("rm.images.regular.location", images.getPath());
		config.setProperty("rm.screenshot.wait.millis", 500);
		for (int job = 1; job <= 2; job++) {
			new ScreenShotHandler("").writeToOutputFile("ready"); // the tool is free
			GenerateScreenShotSyncronized screenShot = new GenerateScreenShotSyncronized(7, 3, config);
			screenShot.start();
			screenShot.join(5000);
			assertFalse("job " + job + " still waits", screenShot.isAlive());
		}
	}
}
