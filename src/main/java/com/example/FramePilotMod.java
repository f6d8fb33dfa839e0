/*
 * Shared entry point for the mod: it holds the mod id and the logger that other classes use, and
 * logs once when initialised.
 */
package com.example;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FramePilotMod implements ModInitializer {
	public static final String MOD_ID = "framepilot";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("FramePilot initialised.");
	}
}
