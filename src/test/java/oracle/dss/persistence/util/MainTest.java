/*
 * Drives Main end to end by swapping System.in and System.out, feeding console lines in and
 * reading back what was printed, against the catalog folder stubs/catalog. EvaluateArguments and
 * Find are also called directly. Export tests write into JUnit temporary folders, so each target
 * starts empty.
 */
package oracle.dss.persistence.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import javax.naming.CompositeName;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.util.command.Find;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The old streams are restored in finally, so a throwing main cannot leave later tests without
	 * console I/O.
	 */
	static String run(String input, String... args) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	// The console's output, each total as "|".
	static String find(String... lines) throws Exception {
		// Joining with "\n" leaves no newline after the last line, so the console stops at the end
		// of input unless an earlier line is exit.
		return run(String.join("\n", lines), "stubs/catalog").replaceAll(" +Total File\\(s\\): \\d+\n", "|");
	}

	@Test
	public void argumentFaults() {
		// Each row pairs with the fault at the same index. v is a switch and s takes a value, and
		// at most one plain argument is allowed, so {"a","-v","b"} fails only on the count after
		// the loop.
		String[][] parameters = {{"-x"}, {"a", "-s"}, {"-v", "-v"}, {"a", "-v", "b"}};
		String[] faults = {"Unknown option: -x", "Option needs a value: -s", "Option given twice: -v",
			"Too many arguments: at most 1"};
		for (int i = 0; i < faults.length; i++) {
			EvaluateArguments ea = new EvaluateArguments(parameters[i], new String[] {"v", "s"},
				new boolean[] {true, false}, new boolean[2], 1, "usage");
			assertFalse(ea.evaluate());
			assertEquals(faults[i] + "\nusage", ea.getErrorText());
		}
	}

	@Test
	public void consoleAnswersUnknownCommand() throws Exception {
		// The blank first line prints nothing, and the find after exit never runs, so only the
		// unknown-command report appears.
		assertEquals("Unknown command: foo\n  find: Find objects in the namespace\n", find("", "foo", "exit", "find"));
	}

	@Test
	public void findSearchesTheCatalog() throws Exception {
		assertEquals("reports/sales:Report object_type:Report\nbudget:Crosstab object_type:Crosstab\n"
			+ "reports/drafts/plan:Graph object_type:Graph\n|",
			find("find -s SUBTREE_SCOPE -a owner:ann:bob,status:open;c -i -o owner -r object_type -v"));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// All three calls print into one buffer and use a new manager with a null environment.
		// Only the start of the output is checked: errors are printed to the stream, not thrown.
		for (String[] parameters : new String[][] {{"Budget"}, {"-n", "x"}, {"-x"}})
			new Find().execute(new PersistenceManager(new File("stubs/catalog")), new CompositeName(), parameters,
				new PrintStream(printed, true), null);
		assertTrue(printed.toString().startsWith("budget:Crosstab\n          Total File(s): 1\n"
			+ "java.lang.NumberFormatException: For input string: \"x\"\nUnknown option: -x\n"));
	}

	@Test
	public void scopes() throws Exception {
		// Each block ends in "|" for its total. The f and search synonyms reach the same command,
		// and only SUBTREE_SCOPE descends, giving the reports/... paths.
		assertEquals("budget:Crosstab\nlatest:Shortcut\n|budget:Crosstab\nlatest:Shortcut\nreports:Folder\n|reports:Folder\n|"
			+ "budget:Crosstab\nlatest:Shortcut\nreports/costs:Report\nreports/drafts/plan:Graph\nreports/sales:Report\n|",
			find("find", "f -s ONELEVEL_SCOPE_WITH_FOLDERS", "search -s SELECTIVE_ONELEVEL_SCOPE -a object_name:reports",
				"find -s SUBTREE_SCOPE"));
	}

	@Test
	public void attributeSetsAndCase() throws Exception {
		// The second search prints only its total, so two "|" in a row mean it matched nothing.
		assertEquals("budget:Crosstab\nreports/drafts/plan:Graph\n||budget:Crosstab\n|",
			find("find -s SUBTREE_SCOPE -a owner:ann:bob,status:open;c", "find -a status:open", "find -a owner:BOB -i"));
	}

	@Test
	public void unnamedObjectsShortcutsAndMistakes() throws Exception {
		// Splitting at "\nUsage" drops the usage text printed after the last fault, so the
		// expectation ends at the unknown option.
		assertEquals("budget:Crosstab\nlatest:Shortcut\nscratch:Graph\n|budget:Crosstab\nlatest:Shortcut\nreports/sales:Report\n|"
			+ "java.util.NoSuchElementException\njava.lang.NumberFormatException: For input string: \"x\"\nUnknown option: -x",
			find("find -d", "find -t", "find -a owner", "find -n x", "find -x").split("\nUsage")[0]);
	}

	@Test
	public void sortThenLimitThenReturningAttributes() throws Exception {
		// Only owner is shown even though object_name also took part in the sort: the search sorts
		// first, then cuts to two results, and only then keeps the returning attributes.
		assertEquals("reports/sales:Report owner:ANN\nlatest:Shortcut owner:ann\n|",
			find("find -s SUBTREE_SCOPE -o owner,object_name -n 2 -r owner -v"));
	}

	@Test
	public void exportCopiesTheCatalog() throws Exception {
		File target = new File(temp.getRoot(), "copy");
		// An export without switches prints nothing, and nested folders are recreated down to
		// reports/drafts/plan.
		assertEquals("", run("", "stubs/catalog", target.getPath()));
		assertTrue(new File(target, "reports/drafts/plan").isFile());
	}

	@Test
	public void transferListenerStopsOnFailureOrOnRequest() throws Exception {
		File target = temp.newFolder();
		// A non-empty folder named latest makes the copy of the object latest fail with
		// DirectoryNotEmptyException. Entries are handled in sorted order, so with -a the run
		// aborts after budget and before reports.
		new File(target, "latest/f").mkdirs();
		assertTrue(run("", "stubs/catalog", target.getPath(), "-a").endsWith("object: latest\n"
			+ "java.nio.file.DirectoryNotEmptyException: " + target + "/latest\nAborted\n"));
		assertTrue(new File(target, "budget").isFile());
		assertFalse(new File(target, "reports").exists());

		target = temp.newFolder();
		// Interactive answers are read from standard input, one line per prompt. The assertions
		// fix their effect: budget is skipped while scratch is still copied.
		run("1\n2\n", "stubs/catalog", target.getPath(), "-v", "-i");
		assertFalse(new File(target, "budget").exists());
		assertTrue(new File(target, "scratch").exists());

		target = temp.newFolder();
		// Answer 3 leaves the target empty, and the output ends at the first "Action:" prompt.
		assertTrue(run("3\n", "stubs/catalog", target.getPath(), "-v", "-i").endsWith("Action:\n"));
		assertEquals(0, target.list().length);
	}
}
