package oracle.dss.persistence.util.command;

import java.io.PrintStream;
import java.util.Hashtable;

import javax.naming.Name;

import oracle.dss.persistence.persistencemanager.common.PersistenceManager;

/** The base of the console's commands. */
public abstract class SessionCommandImpl {
	public abstract int execute(PersistenceManager session, Name workingDirectory,
		String[] parameters, PrintStream out, Hashtable environment);

	public abstract String getName();

	public abstract String[] getSynonyms();

	public abstract String getShortDescription();

	// On the command's output, where it prints everything else.
	protected void printException(Exception e, PrintStream out) {
		out.println(e);
	}
}
