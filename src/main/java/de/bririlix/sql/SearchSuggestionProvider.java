package de.bririlix.sql;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Concrete implementation of the android search suggestion provider
 *
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider
{
	/** The authority of the manifest's provider and of res/xml/searchable.xml. */
	public static final String AUTHORITY = "de.bririlix.sql.SearchSuggestionProvider";

	public SearchSuggestionProvider()
	{
		// The authority given here has to match the one used by clients of this provider, or the
		// saved queries are not found.
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}
}
