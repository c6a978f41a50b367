/*
 * Drives the plugin through its commands and its timed announcements, and checks the chat and the
 * stored config that each one produces. Every test begins with start, given a config text or null
 * for the bundled default. It then issues console or player lines through run and advances time
 * with tick, and the assertions read the text these return. CONFIG sets a one-second period,
 * ordered sending and three entries, and splits the second entry into two lines with "-n".
 * ANNOUNCED holds the first line that each entry sends to Steve.
 */
package me.velbero.ServerAnnounce;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.PluginTestBase;

/**
 * Each job of edition 1.8, run through the plugin as the stand-in server loads it. Announce's
 * ordered index is static, so no test relies on where it starts.
 */
class ServerAnnounceTest extends PluginTestBase {
	/**
	 * A period of one second is 20 ticks. Entry 1 is a hex colour and then "B", and after the "-n"
	 * break comes a red "cont" line that carries no prefix.
	 */
	static final String CONFIG = "prefix: '&6P'\ntime: 1\nenable: true\nrandom: false\nuseOldColors: false\nbroadcastOldColors: false\n"
			+ "announcements:\n- '&aA'\n- '#00FF00B-n&ccont'\n- 'C'\n";
	static final String[] ANNOUNCED = { "Steve: \u00A76P \u00A7aA\n", "Steve: \u00A76P \u00A7x\u00A70\u00A70\u00A7F\u00A7F\u00A70\u00A70B\n", "Steve: \u00A76P C\n" };

	/** Which of ANNOUNCED one period's output is, or -1 when nothing was announced. */
	static int announced(String text) {
		// This uses contains rather than equals, because entry 1 sends a second line and each line
		// is tagged with the player who receives it. No entry's line is part of another's, so the
		// first match is the only one.
		for (int i = 0; i < ANNOUNCED.length; i++) {
			if (text.contains(ANNOUNCED[i])) {
				return i;
			}
		}
		// Output that matches no entry must be empty, so a stray or garbled line fails here
		// instead of reading as -1.
		assertEquals("", text);
		return -1;
	}

	static int count(String text, String part) {
		// Counts occurrences by splitting. The limit of -1 keeps trailing empty pieces, so "aXbX"
		// split on "X" gives three pieces and a count of 2. Pattern.quote stops the brackets in
		// the default prefix from acting as a regex class.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	void startWritesDefaultConfigAndAnnouncesEveryTimeSeconds() throws Exception {
		start(null);
		// The written file must be a byte-for-byte copy of the built config.yml resource.
		assertArrayEquals(Files.readAllBytes(new File("target/classes/config.yml").toPath()), Files.readAllBytes(configFile().toPath()));
		run("join Steve");
		// The first announcement comes on the first tick. After that, 1199 silent ticks and one
		// more announcement on tick 1200 fix the default period at 60 seconds of 20 ticks.
		assertEquals(1, count(tick(1), "Steve: \u00A7b[\u00A7cServer\u00A7b] "));
		assertEquals(0, count(tick(60 * 20 - 1), "Steve: "));
		assertEquals(1, count(tick(1), "Steve: \u00A7b[\u00A7cServer\u00A7b] "));
	}

	@Test
	void orderedAnnouncementsWrapSplitLinesAndTranslateColours() throws Exception {
		start(CONFIG);
		run("join Steve");
		// The static index may sit anywhere when this test starts, so only the step from one entry
		// to the next is checked.
		int previous = announced(tick(1));
		for (int i = 0; i < 4; i++) {
			String text = tick(20);
			int next = announced(text);
			// The order wraps: after entry 2 comes (2 + 1) % 3 = 0.
			assertEquals((previous + 1) % 3, next);
			// Entry 1 sends two lines, but only the first of them carries the prefix.
			assertEquals(1, count(text, "Steve: \u00A76P"));
			assertEquals(next == 1, text.contains("Steve: \u00A7ccont\n"));
			previous = next;
		}
		// The settings are changed in memory without saving. The next period still sends the
		// single remaining entry with its hex text left raw, so the task rereads the settings and
		// lands on that one entry wherever the index was.
		ServerAnnounce.getInstance().getConfig().set("useOldColors", true);
		ServerAnnounce.getInstance().getConfig().set("announcements", Arrays.asList("#00FF00B"));
		assertTrue(tick(20).startsWith("Steve: \u00A76P #00FF00B\n"));
	}

	@Test
	void nobodyOnlineGetsNothingAndTheOrderWaits() throws Exception {
		start(CONFIG);
		// 100 ticks are five periods with no player online, and nothing is sent in them.
		assertEquals("", tick(100));
		run("join Steve");
		int first = announced(tick(20));
		run("quit Steve");
		assertEquals("", tick(100));
		run("join Steve");
		// The five silent periods did not move the order on, so the next entry is the one after
		// first.
		assertEquals((first + 1) % 3, announced(tick(20)));
	}

	@Test
	void randomAnnouncementsPickEveryMessage() throws Exception {
		start(CONFIG.replace("random: false", "random: true"));
		run("join Steve");
		boolean[] seen = new boolean[3];
		// A silent period gives -1 and fails on the array index. If each pick were even among
		// three, the chance that some entry is never drawn in 40 periods would be 3 × (2/3)^40,
		// which is under one in three million.
		for (int i = 0; i < 40; i++) {
			seen[announced(tick(20))] = true;
		}
		assertArrayEquals(new boolean[] { true, true, true }, seen);
		ServerAnnounce.getInstance().getConfig().set("useOldColors", true);
		ServerAnnounce.getInstance().getConfig().set("announcements", Arrays.asList("#00FF00B"));
		assertTrue(tick(20).startsWith("Steve: \u00A76P #00FF00B\n"));
	}

	@Test
	void prefixIsStoredAndMayNotHaveSpaces() throws Exception {
		start(CONFIG);
		// The reply shows the prefix with both the & code and the hex colour translated, while the
		// stored value checked below keeps the raw text.
		assertTrue(run("SAprefix &6#FF0000New").contains("Prefix has been set to \u00A76\u00A7x\u00A7F\u00A7F\u00A70\u00A70\u00A70\u00A70New"));
		assertTrue(run("SAprefix a b").contains("Prefix cannot have spaces!"));
		// With no argument, the reply is only the command's usage line.
		assertEquals("/SAprefix <prefix>\n", run("SAprefix"));
		assertEquals("&6#FF0000New", saved().get("prefix"));
	}

	@Test
	void timeRestartsTheTaskAtTheNewPeriod() throws Exception {
		start(CONFIG);
		run("join Steve");
		assertTrue(run("SAtime 2").contains("Time has been set to 2"));
		assertTrue(run("SAtime 3 4").contains("Too many arguments!"));
		assertEquals("/SAtime <seconds>\n", run("SAtime"));
		assertTrue(run("SAtime 3o").contains("Time must be a whole number of seconds!"));
		// The refused forms must leave the stored time at "2", which is saved as a string.
		assertEquals("2", saved().get("time"));
		// Two seconds is 40 ticks: one send on the first tick after the change, then 39 silent
		// ticks, then the next send.
		assertTrue(announced(tick(1)) >= 0);
		assertEquals(-1, announced(tick(39)));
		assertTrue(announced(tick(1)) >= 0);
	}

	@Test
	void enableTogglesSendingWithoutRestart() throws Exception {
		start(CONFIG);
		run("join Steve");
		assertTrue(run("SAenable").contains("Announcements have been \u00A74Disabled"));
		assertEquals(false, saved().get("enable"));
		// 60 ticks are three one-second periods, and all of them stay silent while announcements
		// are disabled.
		assertEquals(-1, announced(tick(60)));
		assertTrue(run("SAenable").contains("Announcements have been \u00A7aEnabled"));
		// Enabling again brings a send within one period, without a reload.
		assertTrue(announced(tick(20)) >= 0);
	}

	@Test
	void randomToggles() throws Exception {
		start(CONFIG);
		assertTrue(run("SArandom").contains("Messages will \u00A7abe displayed at random"));
		assertEquals(true, saved().get("random"));
		assertTrue(run("SArandom").contains("no longer be displayed at random"));
		assertEquals(false, saved().get("random"));
	}

	@Test
	void listShowsPrefixAndEachEntryWithItsLines() throws Exception {
		start(CONFIG);
		String list = run("SAlist");
		assertTrue(list.contains("Messages:\n"));
		assertTrue(list.contains("Prefix: \u00A76P\n"));
		// Each entry prints as its index and a blank line, followed by one line per "-n" part with
		// its colours translated.
		assertTrue(list.contains("[0] \n\n\u00A7aA\n[1] \n\n\u00A7x\u00A70\u00A70\u00A7F\u00A7F\u00A70\u00A70B\n\u00A7ccont\n[2] \n\nC\n"), list);
		// The list is cleared only in memory, and the listing reads the change at once.
		ServerAnnounce.getInstance().getConfig().set("announcements", Arrays.asList());
		assertTrue(run("SAlist").contains("There are no announcements"));
	}

	@Test
	void addAppendsAndShowsTheLines() throws Exception {
		start(CONFIG);
		String shown = run("SAadd Hi &athere -nnext");
		// The arguments are joined with a trailing space after each one, so the stored text ends
		// in a space. The shown lines split at "-n" and each keeps one trailing space too.
		assertTrue(shown.contains("You have added:\n \nHi \u00A7athere \nnext \n"), shown);
		assertEquals(Arrays.asList("&aA", "#00FF00B-n&ccont", "C", "Hi &athere -nnext "), saved().get("announcements"));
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
		assertTrue(run("/SAhelp").contains("version 1.8 Help:"));
	}

	@Test
	void reloadRestartsTheTask() throws Exception {
		start(CONFIG);
		run("join Steve");
		// This stops half way into a period. After the reload the next send comes on the very next
		// tick and then 20 ticks later, so the schedule starts anew instead of keeping the old
		// phase.
		tick(10);
		assertTrue(run("SAreload").contains("has been reloaded"));
		assertTrue(announced(tick(1)) >= 0);
		assertEquals(-1, announced(tick(19)));
		assertTrue(announced(tick(1)) >= 0);
	}

	@Test
	void broadcastSendsAtOnceWithHexOrOldColours() throws Exception {
		start(CONFIG);
		run("join Steve");
		String sent = run("SAbroadcast Hi #FF0000x -n&anext");
		// Only the first line gets the prefix. "#FF0000" is turned into a colour unless
		// broadcastOldColors is set, and & codes are translated either way.
		assertTrue(sent.contains("Steve: \u00A76P Hi \u00A7x\u00A7F\u00A7F\u00A70\u00A70\u00A70\u00A70x \n") && sent.contains("Steve: \u00A7anext \n"), sent);
		ServerAnnounce.getInstance().getConfig().set("broadcastOldColors", true);
		sent = run("SAbroadcast Hi #FF0000x -n&anext");
		assertTrue(sent.contains("Steve: \u00A76P Hi #FF0000x \n") && sent.contains("Steve: \u00A7anext \n"), sent);
	}

	@Test
	void useOldColorsToggles() throws Exception {
		start(CONFIG);
		assertTrue(run("SAUseOldColors").contains("Old Colors have been \u00A7aEnabled"));
		assertEquals(true, saved().get("useOldColors"));
		// With old colours on, hex text stays as typed while & codes are still translated.
		assertTrue(run("SAprefix #FF0000&6P").contains("Prefix has been set to #FF0000\u00A76P"));
		assertTrue(run("SAUseOldColors").contains("Old Colors have been \u00A74Disabled"));
	}

	@Test
	void playerWithoutPermissionIsRefusedEveryCommand() throws Exception {
		start(CONFIG);
		byte[] before = Files.readAllBytes(configFile().toPath());
		List<String> commands = Arrays.asList("SAprefix x", "SAtime 5", "SAenable", "SArandom", "SAlist", "SAadd x", "SAremove 0", "SAhelp", "SAreload", "SAbroadcast x", "SAUseOldColors");
		for (String command : commands) {
			// Each of the eleven commands, one per executor registered on enable, gives Steve only
			// the error line, and afterwards the config file bytes are unchanged.
			assertEquals("Steve: \u00A7b[\u00A7cServerAnnounce\u00A7b] \u00A74ERROR: You do not have permission!\n", run("join Steve", "as Steve " + command), command);
		}
		assertArrayEquals(before, Files.readAllBytes(configFile().toPath()));
	}
}
