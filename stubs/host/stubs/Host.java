/*
 * The host's part of a run (Robolectric is the device here): starts the loopback stand-in server
 * once and points the JVM's proxy and trust settings at it, and prepares the device the app runs
 * on (permissions, GPS provider, accelerometer, media scanning, the app's data folder).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

public class Host {

	public static final File DATA_DIR = new File("/data/data/com.melrelio.run_mate_gps");

	private static StandInServer server;

	public static synchronized StandInServer server() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, null);
			String port = String.valueOf(server.getPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
			// The JDK's default SSLContext reads these trust-store properties once, on first use,
			// so this must run before any TLS connection; after that the JDK's usual cacerts are
			// replaced by StandInServer's store.
			System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.STORE_PASSWORD);
		}
		return server;
	}

	public static void prepareDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY);
		DATA_DIR.mkdirs();
	}
}
