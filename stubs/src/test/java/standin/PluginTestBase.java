package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * For the plugins' tests: starts the module's plugin (target/classes) in the stand-in server on a
 * temporary folder, and reads what the server prints and what the plugin saves.
 */
public abstract class PluginTestBase {
	@TempDir
	protected File folder;
	protected StandInServer server;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	protected File configFile() {
		return new File(folder, "plugins/ServerAnnounce/config.yml");
	}

	/** Writes config (unless null) as the plugin's config.yml, starts the plugin and gives what it printed. */
	protected String start(String config) throws Exception {
		if (config != null) {
			configFile().getParentFile().mkdirs();
			Files.write(configFile().toPath(), config.getBytes(UTF_8));
		}
		server = new StandInServer(folder, new PrintStream(output, true, "UTF-8"));
		server.load(new File("target/classes"));
		server.awaitAsync();
		return take();
	}

	/** Dispatches console lines and gives what they printed, async tasks included. */
	protected String run(String... lines) throws Exception {
		for (String line : lines) {
			server.dispatch(line);
		}
		server.awaitAsync();
		return take();
	}

	protected String take() {
		String text = new String(output.toByteArray(), UTF_8);
		output.reset();
		return text;
	}

	protected String tick(int ticks) {
		server.tick(ticks);
		return take();
	}

	protected Map<String, Object> saved() throws Exception {
		return new Yaml().load(new String(Files.readAllBytes(configFile().toPath()), UTF_8));
	}
}
