/*
 * Chooses a mode from the count of plain arguments. With one catalog folder it opens a line
 * console over a PersistenceManager. With a second folder it instead exports the whole catalog
 * there, through a TransferListener set up from the -v, -a and -i switches. Argument faults print
 * the error with the usage, and no arguments print the usage alone. The console reads standard
 * input until the input ends or a line reads "exit", and matches the first word against each
 * command's name and synonyms.
 */
package oracle.dss.persistence.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.CompositeName;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerAbortException;
import oracle.dss.persistence.util.command.Find;
import oracle.dss.persistence.util.command.SessionCommandImpl;

/** Starts the console on a catalog folder, or exports the catalog into a folder. */
public class Main {
	static final String USAGE = "Usage: Main CATALOG [TARGET [-v] [-a] [-i]]\nCATALOG alone starts the console; "
		+ "TARGET exports into that folder: -v lists events, -a stops at a failure, -i prompts (with -v)";

	public static void main(String[] args) throws Exception {
		EvaluateArguments ea = new EvaluateArguments(args, new String[] {"v", "a", "i"},
			new boolean[] {true, true, true}, new boolean[3], 2, USAGE);
		if (!ea.evaluate()) {
			System.out.println(ea.getErrorText());
			return;
		}
		String[] arguments = ea.getArguments();
		if (arguments.length == 0) {
			System.out.println(USAGE);
			return;
		}
		PersistenceManager session = new PersistenceManager(new File(arguments[0]));
		if (arguments.length == 2) {
			Hashtable options = ea.getOptions();
			TransferListener listener = new TransferListener(options.containsKey("v"), options.containsKey("a"));
			listener.setInteractive(options.containsKey("i"));
			try {
				session.export(new File(arguments[1]), listener);
			} catch (PersistenceManagerAbortException e) {
				// the listener has said why
			}
			return;
		}
		SessionCommandImpl[] commands = {new Find()};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("exit");) {
			String[] words = line.trim().split("\\s+");
			// A blank or all-space line trims and splits to one empty word, which is skipped.
			if (words[0].isEmpty())
				continue;
			SessionCommandImpl command = null;
			// The loop does not break, so if two commands share a name or synonym, the later one
			// in the array wins.
			for (SessionCommandImpl c : commands)
				if (c.getName().equals(words[0]) || Arrays.asList(c.getSynonyms()).contains(words[0]))
					command = c;
			if (command != null) {
				// Every command starts from an empty CompositeName and a new, empty environment,
				// and the int it returns is ignored.
				command.execute(session, new CompositeName(), Arrays.copyOfRange(words, 1, words.length),
					System.out, new Hashtable());
				continue;
			}
			System.out.println("Unknown command: " + words[0]);
			for (SessionCommandImpl c : commands)
				System.out.println("  " + c.getName() + ": " + c.getShortDescription());
		}
	}
}
