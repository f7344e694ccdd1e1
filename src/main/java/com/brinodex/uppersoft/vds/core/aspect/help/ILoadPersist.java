package com.brinodex.uppersoft.vds.core.aspect.help;

import com.brinodex.uppersoft.vds.util.Pref;

/**
 * Settings kept in the session: written by persist, read back by load.
 */
public interface ILoadPersist {
	void persist(Pref p);

	void load(Pref p);
}
