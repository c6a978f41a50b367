/*
 * Runs each command and the timed announcements, and checks console output, the saved config and
 * the update check. A loopback HTTP server, started once for the class, answers the version path
 * with siteVersion, and a system property points the checker at it. Announcements reach the output
 * here without a player name. Starting, reloading, changing the time and enabling again all begin
 * the order at entry 0.
 */
package me.velbero.ServerAnnounce;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.PluginTestBase;

/**
 * Each job of edition 1.4, run through the plugin as the stand-in server loads it. The update check
 * is answered by a loopback HTTP server.
 */
class ServerAnnounceTest extends PluginTestBase {
	static final String CONFIG = "prefix: '&6P'\ntime: 1\nenable: true\nrandom: false\nannouncements:\n- '&aA'\n- 'B'\n- 'C'\n";
	static final String[] ANNOUNCED = { "\u00A76P \u00A7aA\n", "\u00A76P B\n", "\u00A76P C\n" };

	static HttpServer site;
	/**
	 * This is volatile because the handler runs on the HTTP server's own thread while the tests
	 * change the value.
	 */
	static volatile String siteVersion = "1.4";

	@BeforeAll
	static void startSite() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the property below.
		site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Any path under /version/ gets siteVersion as a 200 reply, while a path with no context
		// gets an error reply.
		site.createContext("/version/", exchange -> {
			byte[] body = siteVersion.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream stream = exchange.getResponseBody()) {
				stream.write(body);
			}
		});
		site.start();
		System.setProperty("serverannounce.updateUrl", "http://127.0.0.1:" + site.getAddress().getPort() + "/version/");
	}

	@AfterAll
	static void stopSite() {
		site.stop(0);
	}

	/** Which of ANNOUNCED one period's output is, or -1 when nothing was announced. */
	static int announced(String text) {
		for (int i = 0; i < ANNOUNCED.length; i++) {
			// equals is enough here, because each period sends one line with no player tag.
			if (text.equals(ANNOUNCED[i])) {
				return i;
			}
		}
		// Any other non-empty output fails here rather than counting as silence.
		assertEquals("", text);
		return -1;
	}

	@Test
	void startEnablesWritesDefaultConfigAndAnnouncesEveryTimeSeconds() throws Exception {
		// Enabling logs the name and version after a blank line.
		assertTrue(start(null).contains("\n\nServerAnnounce 1.4 Enabled\n"));
		assertArrayEquals(Files.readAllBytes(new File("target/classes/config.yml").toPath()), Files.readAllBytes(configFile().toPath()));
		// The default prefix is sent on tick 1, followed by silence for 1199 ticks and the next
		// send on tick 1200, which is a 60-second period at 20 ticks a second.
		assertTrue(tick(1).startsWith("\u00A7b[\u00A7cServer\u00A7b] "));
		assertEquals("", tick(60 * 20 - 1));
		assertTrue(tick(1).startsWith("\u00A7b[\u00A7cServer\u00A7b] "));
	}

	@Test
	void updateCheckComparesTheSiteVersion() throws Exception {
		// The site answers 1.4, which equals the plugin's version.
		assertTrue(start(CONFIG).contains("SeverAnnounce is up to date!"));
		siteVersion = "9.9";
		try {
			String started = start(null);
			assertTrue(started.contains("ServerAnnounce is NOT up to date!") && started.contains("Please update at"));
			// No context serves /missing/, so the request fails. The failure is only logged, and
			// neither up-to-date message appears.
			System.setProperty("serverannounce.updateUrl", System.getProperty("serverannounce.updateUrl").replace("/version/", "/missing/"));
			started = start(null);
			assertTrue(started.contains("ServerAnnounce 1.4 Enabled") && !started.contains("up to date"), started);
		} finally {
			siteVersion = "1.4";
			System.setProperty("serverannounce.updateUrl", System.getProperty("serverannounce.updateUrl").replace("/missing/", "/version/"));
		}
	}

	@Test
	void orderedAnnouncementsWrapAround() throws Exception {
		start(CONFIG);
		// Each start begins the order at entry 0.
		assertEquals(0, announced(tick(1)));
		assertEquals(1, announced(tick(20)));
		assertEquals(2, announced(tick(20)));
		assertEquals(0, announced(tick(20)));
		assertEquals(1, announced(tick(20)));
		// The index now points at entry 2. With two entries left that index is out of range, so
		// the next send wraps to entry 0.
		run("SAremove 2");
		assertEquals(0, announced(tick(20)));
	}

	@Test
	void randomAnnouncementsPickEveryMessage() throws Exception {
		start(CONFIG.replace("random: false", "random: true"));
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 40; i++) {
			// A silent period gives -1 and fails on the array index.
			seen[announced(tick(20))] = true;
		}
		assertArrayEquals(new boolean[] { true, true, true }, seen);
	}

	@Test
	void prefixIsStoredAndMayNotHaveSpaces() throws Exception {
		start(CONFIG);
		// The reply echoes the prefix as typed, with the & code untranslated.
		assertTrue(run("SAprefix &6New").contains("Prefix has been set to &6New"));
		assertTrue(run("SAprefix a b").contains("Prefix cannot have spaces!"));
		assertEquals("/SAprefix <prefix>\n", run("SAprefix"));
		assertEquals("&6New", saved().get("prefix"));
	}

	@Test
	void timeCyclesThePluginAndOnlyTheNewPeriodRuns() throws Exception {
		start(CONFIG);
		String answer = run("SAtime 2");
		// (?s) lets . cross line breaks, so the reply must hold the disable, the enable and the
		// confirmation, in that order.
		assertTrue(answer.matches("(?s).*1\\.4 Disabled.*1\\.4 Enabled.*Time has been set to 2.*"), answer);
		assertTrue(run("SAtime 3 4").contains("Too many arguments!"));
		assertEquals("/SAtime <seconds>\n", run("SAtime"));
		assertTrue(run("SAtime 3o").contains("Time must be a whole number of seconds!"));
		// The refused forms leave the stored time at "2", which is kept as a string.
		assertEquals("2", saved().get("time"));
		// The restart sends entry 0 on the next tick. Then come 39 silent ticks of the two-second
		// period, and entry 1 on tick 40.
		assertEquals(0, announced(tick(1)));
		assertEquals(-1, announced(tick(39)));
		assertEquals(1, announced(tick(1)));
	}

	@Test
	void enableTogglesAndCyclesThePlugin() throws Exception {
		start(CONFIG);
		assertTrue(run("SAenable").contains("Announcements have been \u00A74Disabled"));
		assertEquals(false, saved().get("enable"));
		// 100 ticks, which are five periods, pass with no send while announcements are disabled.
		assertEquals(-1, announced(tick(100)));
		assertTrue(run("SAenable").contains("Announcements have been \u00A7aEnabled"));
		// Enabling again restarts the order, sending entry 0 on the next tick.
		assertEquals(0, announced(tick(1)));
	}

	@Test
	void randomTogglesAndTheOtherOrderApplies() throws Exception {
		start(CONFIG);
		assertTrue(run("SArandom").contains("Messages will \u00A7abe displayed at random"));
		assertEquals(true, saved().get("random"));
		int previous = announced(tick(1));
		boolean outOfOrder = false;
		for (int i = 0; i < 40; i++) {
			int next = announced(tick(20));
			// Flags any step that is not the ordered successor, so 40 steps that all follow the
			// order would fail the test.
			outOfOrder |= next != (previous + 1) % 3;
			previous = next;
		}
		assertTrue(outOfOrder);
		assertTrue(run("SArandom").contains("no longer be displayed at random"));
		assertEquals(false, saved().get("random"));
	}

	@Test
	void listShowsPrefixAndEachEntry() throws Exception {
		start(CONFIG);
		String list = run("SAlist");
		// The prefix and each entry are each followed by a blank line, with & codes translated.
		assertTrue(list.contains("Messages:\n\n\u00A7bPrefix: \u00A76P\n\n[0] \u00A7aA\n\n[1] B\n\n[2] C\n"), list);
		ServerAnnounce.getInstance().getConfig().set("announcements", Arrays.asList());
		assertTrue(run("SAlist").contains("There are no announcements"));
	}

	@Test
	void addAppendsAndConfirms() throws Exception {
		start(CONFIG);
		// The arguments are joined with a trailing space after each one, and that space is stored
		// too.
		assertTrue(run("SAadd Hi there").contains("You have added \u00A7eHi there \u00A7a to the announcements"));
		assertEquals(Arrays.asList("&aA", "B", "C", "Hi there "), saved().get("announcements"));
	}

	@Test
	void removeDropsTheIndexAndRefusesTwoArguments() throws Exception {
		start(CONFIG);
		assertTrue(run("SAremove 1").contains("You have removed announcement # 1"));
		assertTrue(run("SAremove 0 1").contains("Too many arguments!"));
		assertEquals("/SAremove <number>\n", run("SAremove"));
		// After removing 1, only indexes 0 and 1 exist, so 2 is out of range; a non-number gets
		// the same answer.
		assertTrue(run("SAremove 2").contains("There is no announcement # 2"));
		assertTrue(run("SAremove abc").contains("There is no announcement # abc"));
		assertEquals(Arrays.asList("&aA", "C"), saved().get("announcements"));
	}

	@Test
	void helpShowsVersion() throws Exception {
		start(CONFIG);
		assertTrue(run("/SAhelp").contains("version 1.4 Help:"));
	}

	@Test
	void reloadCyclesThePluginAndRestartsTheOrder() throws Exception {
		start(CONFIG);
		// 21 ticks send entries 0 and 1, so without a restart the next send would be entry 2.
		tick(21);
		String answer = run("SAreload");
		assertTrue(answer.matches("(?s).*1\\.4 Disabled.*1\\.4 Enabled.*has been reloaded.*"), answer);
		assertEquals(0, announced(tick(1)));
	}

	@Test
	void broadcastSendsAtOnceWithThePrefix() throws Exception {
		start(CONFIG);
		// With Steve online, the text comes once for him and once more without a name.
		assertEquals("Steve: \u00A76P hi \u00A7athere \n\u00A76P hi \u00A7athere \n", run("join Steve", "SAbroadcast hi &athere"));
	}

	@Test
	void stopDisablesAndEndsTheTask() throws Exception {
		start(CONFIG);
		// dispatch returns false for stop, and the output taken afterwards holds the disable line.
		assertFalse(server.dispatch("stop"));
		assertTrue(take().contains("\n\nServerAnnounce 1.4 Disabled\n"));
		// Five periods pass with no send, so the task ended along with the plugin.
		assertEquals("", tick(100));
	}

	@Test
	void playerWithoutPermissionIsRefusedEveryCommand() throws Exception {
		start(CONFIG);
		byte[] before = Files.readAllBytes(configFile().toPath());
		List<String> commands = Arrays.asList("SAprefix x", "SAtime 5", "SAenable", "SArandom", "SAlist", "SAadd x", "SAremove 0", "SAhelp", "SAreload", "SAbroadcast x");
		for (String command : commands) {
			// Steve needs no join here. Each refusal is the single error line, and the config file
			// bytes do not change.
			assertEquals("Steve: \u00A7b[\u00A7cServerAnnounce\u00A7b] \u00A74ERROR: You do not have permission!\n", run("as Steve " + command), command);
		}
		assertArrayEquals(before, Files.readAllBytes(configFile().toPath()));
	}
}
