package com.brinodex.uppersoft.common.logger;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoggerUtil {
	/** A logger that writes to name.log in dir, which is created when missing. */
	public static Logger getFileLogger(String name, Level level, String dir) {
		Logger logger = Logger.getLogger(name);
		logger.setLevel(level);
		try {
			new File(dir).mkdirs();
			FileHandler fh = new FileHandler(dir + File.separator + name + ".log", true);
			fh.setFormatter(new SimpleFormatter());
			fh.setLevel(level);
			logger.addHandler(fh);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return logger;
	}

	/** A logger that writes to the console at this level. */
	public static Logger getConsoleLogger(String name, Level level) {
		Logger logger = Logger.getLogger(name);
		logger.setLevel(level);
		ConsoleHandler ch = new ConsoleHandler();
		ch.setLevel(level);
		logger.addHandler(ch);
		logger.setUseParentHandlers(false);
		return logger;
	}
}
