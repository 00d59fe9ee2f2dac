package stubs;

import java.io.File;

/** Placeholder until the stand-in server is written. */
public class StandInServer {
	public static final String STORE_PASSWORD = "changeit";

	public static StandInServer start(int port, String minimumVersion) {
		return new StandInServer();
	}

	public int getPort() {
		return 1;
	}

	public File getTrustStore() {
		return new File("/nonexistent");
	}
}
