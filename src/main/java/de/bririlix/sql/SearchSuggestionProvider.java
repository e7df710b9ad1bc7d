package de.bririlix.sql;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Concrete implementation of the android search suggestion provider
 *
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider
{
	public SearchSuggestionProvider()
	{
		// The authority given here has to match the one used by clients of this provider, or the
		// saved queries are not found.
		setupSuggestions("de.tvtoday.sql.SearchSuggestionProvider", DATABASE_MODE_QUERIES);
	}
}
