/*
 * Splits a command line into plain arguments and named options in one pass of evaluate, which must
 * run before the getters report anything. A parameter starting with "-" is looked up without its
 * dash in names, and the arrays isSwitch and isMultiple, indexed like names, decide two things:
 * whether it stores Boolean.TRUE or takes the next parameter as its value, and whether it may
 * repeat. The first fault stops the pass and leaves a message followed by the usage text.
 */
package oracle.dss.persistence.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/** Parses parameters into options, "-NAME", and plain arguments; a non-switch takes the next as value. */
public class EvaluateArguments {
	private final String[] m_parameters;
	private final List<String> m_names;
	private final boolean[] m_isSwitch;
	private final boolean[] m_isMultiple;
	private final int m_maxArguments;
	private final String m_usage;
	private final List<String> m_arguments = new ArrayList<String>();
	private final Hashtable<String, Object> m_options = new Hashtable<String, Object>();
	private String m_errorText;

	public EvaluateArguments(String[] parameters, String[] names, boolean[] isSwitch,
		boolean[] isMultiple, int maxArguments, String usage) {
		m_parameters = parameters;
		m_names = Arrays.asList(names);
		m_isSwitch = isSwitch;
		m_isMultiple = isMultiple;
		m_maxArguments = maxArguments;
		m_usage = usage;
	}

	public boolean evaluate() {
		for (int p = 0; p < m_parameters.length; p++) {
			String parameter = m_parameters[p];
			if (!parameter.startsWith("-")) {
				m_arguments.add(parameter);
				continue;
			}
			// A lone "-" looks up the empty name.
			int i = m_names.indexOf(parameter.substring(1));
			if (i < 0)
				return fail("Unknown option: " + parameter);
			if (m_options.containsKey(m_names.get(i)) && !m_isMultiple[i])
				return fail("Option given twice: " + parameter);
			Object value = Boolean.TRUE;
			// The value is taken as given, so with x not a switch, "-x -y" stores "-y" as the
			// value of x rather than reading -y as an option.
			if (!m_isSwitch[i]) {
				if (++p == m_parameters.length)
					return fail("Option needs a value: " + parameter);
				value = m_parameters[p];
			}
			// A repeat allowed by isMultiple overwrites the earlier value, so only the last one is
			// kept.
			m_options.put(m_names.get(i), value);
		}
		// A negative maxArguments means no limit, and the count is checked only after every
		// parameter has been read.
		if (m_maxArguments >= 0 && m_arguments.size() > m_maxArguments)
			return fail("Too many arguments: at most " + m_maxArguments);
		return true;
	}

	private boolean fail(String error) {
		m_errorText = error + "\n" + m_usage;
		return false;
	}

	public String getErrorText() {
		return m_errorText;
	}

	public String[] getArguments() {
		return m_arguments.toArray(new String[0]);
	}

	public Hashtable getOptions() {
		return m_options;
	}
}
