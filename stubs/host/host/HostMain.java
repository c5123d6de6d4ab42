package host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric as a device would, against the server stand-in, and
 * carries out a user's steps read from a plain text file (-Dsteps=FILE), printing the visible
 * texts and saving a PNG of the screen after each step under target/host/ (or -Dhost.out=DIR).
 * Once the app has closed (its last activity finished), the run ends there.
 *
 * Steps, one a line (# starts a comment): tap ID [N] | longtap ID [N] | type ID TEXT | done ID |
 * text LABEL | back | drag ID DY | photo | wait MS
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostMain {
	@Test
	public void run() throws Exception {
		Device device = new Device();
		System.out.println("server stand-in at " + System.getProperty("freeproject.baseUrl"));
		device.launch();
		show(device, 0, "start");
		String steps = System.getProperty("steps");
		List<String> lines = steps == null ? java.util.Collections.<String>emptyList()
				: Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
		int n = 0;
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			n++;
			try {
				step(device, line);
			} catch (Exception e) {
				System.out.println("step " + n + " failed: " + e);
			}
			if (device.top() == null) {
				// the last activity has finished: nothing is left to show or to tap
				System.out.println("== step " + n + ": " + line + "  (the app has closed)");
				return;
			}
			show(device, n, line);
		}
	}

	private static void step(Device d, String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String op = w[0];
		String arg = w.length > 1 ? w[1] : "";
		String rest = w.length > 2 ? w[2] : "";
		int index = rest.matches("\\d+") ? Integer.parseInt(rest) : 0;
		if (op.equals("tap")) {
			d.tap(d.find(arg, index));
		} else if (op.equals("longtap")) {
			d.longTap(d.find(arg, index));
		} else if (op.equals("type")) {
			d.type(d.find(arg, 0), rest);
		} else if (op.equals("done")) {
			d.done(d.find(arg, 0));
		} else if (op.equals("text")) {
			d.tap(d.findText(line.substring(4).trim()));
		} else if (op.equals("back")) {
			d.back();
		} else if (op.equals("drag")) {
			d.drag(d.find(arg, 0), Integer.parseInt(rest));
		} else if (op.equals("photo")) {
			d.photo();
		} else if (op.equals("wait")) {
			d.waitFor(Long.parseLong(arg));
		} else {
			throw new IllegalArgumentException("unknown step " + op);
		}
	}

	private static void show(Device d, int n, String line) throws Exception {
		File png = new File(System.getProperty("host.out", "target/host"), "step-" + (n < 10 ? "0" : "") + n + ".png");
		System.out.println("== step " + n + ": " + line + "  (" + d.top().getClass().getSimpleName() + ", " + png + ")");
		System.out.println(d.texts());
		d.screenshot(png);
	}
}
