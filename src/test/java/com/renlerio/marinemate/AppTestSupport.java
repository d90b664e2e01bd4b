/*
 * AppTestSupport gathers the static helpers that the Robolectric tests share. reset puts the app's
 * static fields back to their defaults, and installContent builds the database from the bundled
 * archive. idle and waitFor run queued main-thread work. startServer and sampleData launch a local
 * content server process over a private copy of its data. installContent calls reset itself, so
 * tests usually start with it and then use the root path it sets.
 */
package com.renlerio.marinemate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.utils.AppConstants;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

/** Shared steps of the tests: a clean app state, the bundled content, the stand-in server. */
public class AppTestSupport {

	/** Static state outlives a Robolectric test, so each test starts from the app's defaults. */
	public static void reset() {
		// The root path is set under Robolectric's external storage before anything copies files
		// there.
		AppConstants.FILE_ROOT_PATH = Environment.getExternalStorageDirectory() + "/MarineMate/";
		AppConstants.ZIP_URL = "http://127.0.0.1:9/api/";
		Utils.fresh_run = false;
		Utils.isShowingRegionAlert = false;
		Utils.placeId = null;
		// Selection values go back to -1 and the tide-map flag to true, as at a fresh launch.
		MMAppConstants.regionSelected = -1;
		MMAppConstants.ageGroupSelected = -1;
		MMAppConstants.vesselTypeSelected = -1;
		MMAppConstants.isTideMap = true;
	}

	/** Installs the bundled database the way SplashScreen does, without its timer. */
	public static Context installContent() throws Exception {
		reset();
		Context context = RuntimeEnvironment.getApplication();
		// The archive is copied from the assets into the root path and then opened from that copy.
		Utils.copyAssets(context, "marinemate.zip");
		ZipFile zip = new ZipFile(MMAppConstants.getRootPath() + "marinemate.zip");
		File db = new File(MMAppConstants.getRootPath() + "marinemate/" + DBHelper.DB_NAME);
		db.getParentFile().mkdirs();
		// Only the database entry is taken out of the archive, and synchronously, rather than
		// extracting everything with UnzipUtil on a background thread.
		java.nio.file.Files.copy(zip.getInputStream(zip.getEntry("marinemate/MarineMate")), db.toPath());
		zip.close();
		new DBHelper(context).createDataBase();
		return context;
	}

	public static MMActivity startMain() {
		// setup() takes the activity through create, start and resume, and idle then runs the work
		// those steps posted.
		MMActivity activity = Robolectric.buildActivity(MMActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		// Runs every task already queued on the main looper, including callbacks that background
		// tasks posted when they finished.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			// Idles before the first check, so a condition that already holds after queued work
			// returns at once without sleeping.
			idle();
			if (condition.call()) {
				return true;
			}
			// The pause gives background threads time to finish and post their results before the
			// next idle.
			Thread.sleep(100);
		}
		return false;
	}

	/** Starts stubs/server/ContentServer.java on a free loopback port; returns its base URL. */
	public static String startServer(File dataDir) throws Exception {
		// Binding to port 0 lets the system pick a free port, and closing the socket leaves that
		// port for the server to bind.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// The server source is started with the java launcher, given the port and the data folder;
		// stderr is merged into stdout so the readLine below sees output from either stream.
		final Process server = new ProcessBuilder("java", "stubs/server/ContentServer.java", "" + port,
				dataDir.getPath()).redirectErrorStream(true).start();
		// The server process is destroyed when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		// Blocks until the server writes its first line, so the URL is returned only after the
		// process has started and written output.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		return "http://127.0.0.1:" + port;
	}

	/** A copy of the stand-in server's sample data, so a test's writes stay in its folder. */
	public static File sampleData() throws Exception {
		// Each call makes a new temporary folder, so tests never share server data.
		File dir = java.nio.file.Files.createTempDirectory("server").toFile();
		copy(new File("stubs/server/data"), dir);
		return dir;
	}

	private static void copy(File from, File to) throws Exception {
		// Copies the folder tree recursively, creating each destination folder before its files.
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory()) {
				copy(f, new File(to, f.getName()));
			} else {
				java.nio.file.Files.copy(f.toPath(), new File(to, f.getName()).toPath());
			}
		}
	}
}
