/*
 * Runs a Twitter search off the main thread for the stored hash string, using credentials read
 * through the Context passed to the task. It asks for up to 100 German tweets, then tops the list
 * up with English ones, and returns null when nothing could be queried.
 */
package de.bririlix.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import de.bririlix.social.twitter.TwitterCredentials;

import java.util.List;

import twitter4j.Query;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

/**
 * Asynchronous loading of tweets.
 *
 */
public class LoadTweetsTask extends ParallelTask<Context, List<twitter4j.Status>, List<twitter4j.Status>>
{
    private static final String LANG = "de";

    private static final String OR = " OR ";

    private static final int MAX_QUERY = 100;

    private String mHash;

    /**
     * Creates a new async task for loading tweets with the hash tags
     *
     * @param hash that will be queried in the twitter search api
     */
    public LoadTweetsTask(String hash)
    {
        mHash = hash;
    }

    @Override
    protected List<twitter4j.Status> doInBackground(Context... params)
    {
        // At least one parameter must be passed; loadTweets passes exactly the one Context.
        Context context = params[0];
        List<twitter4j.Status> ret = null;
        try
        {
            if (context != null)
            {
                TwitterFactory factory = new TwitterFactory();
                Twitter twitterConfigured = factory.getInstance(TwitterCredentials.getAuthorization(context));
                String query = null;
                if (!TextUtils.isEmpty(mHash))
                {
                    if(mHash.contains(","))
                    {
                        StringBuilder phrase = new StringBuilder();
                        String[] phrases = mHash.split(",");
                        for (String p : phrases) {
                            phrase.append("(").append(p.trim()).append(")").append(OR);
                        }
                        // For "a, b" the loop builds "(a) OR (b) OR "; this cuts the trailing
                        // separator, leaving "(a) OR (b)".
                        phrase.delete(phrase.lastIndexOf(OR), phrase.length());
                        query = phrase.toString().trim();
                    }
                    else
                    {
                        query = mHash.trim();
                    }
                }
                if (!TextUtils.isEmpty(query))
                {
                    Log.d("TVS", "TwitterSDK query:" + query);
                    Query q = new Query(query);
                    q.setCount(MAX_QUERY);
                    q.setLang(LANG);
                    ret = twitterConfigured.search(q).getTweets();
                    //fill up the result with english tweets if less than MAX_QUERY were found
                    int needremainingQuerys = MAX_QUERY - ret.size();
                    // With 40 German tweets found, the second query asks for 60 English ones.
                    if (needremainingQuerys > 0)
                    {
                        Log.d("TVS", "TwitterSDK query:" + query);
                        q = new Query(query);
                        q.setCount(needremainingQuerys);
                        q.setLang("en");
                        ret.addAll(twitterConfigured.search(q).getTweets());
                    }
                }
            }
        }
        catch (TwitterException e)
        {
            //ignore exception
            e.printStackTrace();
        }
        // Null if the context is null, the query is empty, or the first search throws; if only the
        // second search throws, the German tweets are returned.
        return ret;
    }

    /**
     * Executes the Task, but in parallel to all other tasks.
     */
    public void loadTweets(Context context)
    {
        executeParallel(context);
    }
}
