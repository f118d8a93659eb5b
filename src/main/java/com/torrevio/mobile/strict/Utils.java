package com.torrevio.mobile.strict;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.torrevio.mobile.Action;
import com.torrevio.mobile.AnswerMode;
import com.torrevio.mobile.CoreAction;
import com.torrevio.mobile.CoreApplication;
import com.torrevio.mobile.CoreField;
import com.torrevio.mobile.OrderType;
import com.torrevio.mobile.Preference;
import com.torrevio.mobile.StringDecorator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides some common methods
 */
public class Utils {

    /**
     * Characters treated as word breaks alongside the space in splitToWords.
     */
    private static final char[] DELIMITERS = new char[] {',', '.', ':', ';', '-', '=', '_', '+', '\\', '|', '/', '?', '!', '#', '`', '(',
            ')', '[', ']', '{', '}'};

    /**
     * Percentage of a word's length that may differ and still count as similar. See
     * isContainsSimilarWords.
     */
    private static final int WORDS_SIMILARITY_FACTOR_PERCENT = 25;

    /**
     * Get array random number generator.
     */
    public static final Random RGEN = new Random();

    /**
     * Compare user answer with correct answer. Searches similarity between words
     * in lower cases.
     * 
     * @param word1
     *            first word
     * @param word2
     *            second word
     * @return true if similar word(s) found
     */
    public static boolean isContainsSimilarWords(String word1, String word2) {
        word1 = word1.toLowerCase();
        word2 = word2.toLowerCase();
        // Every token of word2 must find a match somewhere in word1.
        String[] words1 = splitToWords(word1);
        String[] words2 = splitToWords(word2);
        for (String s2 : words2) {
            // A token that appears anywhere inside word1, even inside a longer word, passes
            // without a distance check. Empty tokens from adjacent delimiters always pass, since
            // every string contains the empty string.
            if (!word1.contains(s2)) {
                boolean found = false;
                for (String s1 : words1) {
                    int l = s1.length();
                    // Allowed edit distance is 25% of the candidate word's length, rounded down by
                    // integer division. For example, length 8 allows 2 edits, length 7 allows 1,
                    // and length 3 allows 0, so short words must match exactly.
                    int per = l * Utils.WORDS_SIMILARITY_FACTOR_PERCENT / 100;
                    if (levenshteinDistance(s1, s2) <= per) {
                        found = true;
                        break;
                    }
                }
                // One unmatched token of word2 is enough to reject the whole answer.
                if (!found) {
                    return false;
                }
            }
        }
        // Reached when every token of word2 matched. This includes an empty word2, whose only
        // token is the empty string.
        return true;
    }

    /**
     * Every delimiter becomes a space before splitting on single spaces. Tabs and newlines stay
     * inside words. Trailing empty tokens are dropped by String.split, but leading and inner ones
     * are kept.
     */
    private static String[] splitToWords(String s) {
        for (char c : DELIMITERS) {
            s = s.replace(c, ' ');
        }
        return s.split(" ");
    }

    /**
     * Compare strings.
     * 
     * @param s
     *            first string
     * @param t
     *            second string
     * @return levenshtein distance
     */
    public static int levenshteinDistance(String s, String t) {
        int n = s.length();
        int m = t.length();

        // Empty inputs return early, so the table is never built with a zero dimension.
        if (n == 0) {
            return m;
        }
        if (m == 0) {
            return n;
        }

        // d[i][j] is the distance between the first i chars of s and the first j chars of t.
        // Memory grows as (n+1)*(m+1). For example, "kitten" and "sitting" give 3.
        int[][] d = new int[n + 1][m + 1];

        // The loop bodies are empty because the update clause fills the first column. Distance
        // from a prefix of s to the empty string is its length.
        for (int i = 0; i <= n; d[i][0] = i++) {
            ;
        }

        // Starts at 1 because d[0][0] was already set by the loop above.
        for (int j = 1; j <= m; d[0][j] = j++) {
            ;
        }

        for (int i = 1; i <= n; i++) {
            char sChar = s.charAt(i - 1);

            for (int j = 1; j <= m; j++) {
                int v = d[i - 1][j - 1];
                if (t.charAt(j - 1) != sChar) {
                    v++;
                }
                // The three terms are deletion, insertion, and substitution (or a free match when
                // the characters are equal).
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), v);
            }
        }

        return d[n][m];
    }

    /**
     * Get integer identifier of string resource.
     */
    public static int getStringIdentifier(Context context, String name) {
        return getIdentifier(context, "string", name);
    }

    /**
     * Get integer identifier of array resource.
     */
    public static int getArrayIdentifier(Context context, String name) {
        return getIdentifier(context, "array", name);
    }

    /**
     * Get integer identifier of menu resource.
     */
    public static int getMenuIdentifier(Context context, String name) {
        return getIdentifier(context, "menu", name);
    }

    /**
     * Get integer identifier of drawable resource.
     */
    public static int getDrawableIdentifier(Context context, String name) {
        return getIdentifier(context, "drawable", name);
    }

    /**
     * Get integer identifier of xml resource.
     */
    public static int getXmlIdentifier(Context context, String name) {
        return getIdentifier(context, "xml", name);
    }

    /**
     * Get integer identifier of raw resource.
     */
    public static int getRawIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    /**
     * Get integer identifier of layout resource.
     */
    public static int getLayoutIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Get integer identifier of view ID.
     */
    public static int getIdentifier(Context context, String name) {
        return getIdentifier(context, "id", name);
    }

    private static int getIdentifier(Context context, String type, String name) {
        // Resources.getIdentifier returns 0 when no resource of this type and name exists in the
        // app package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Get user preferences examination order or default when preferences not set.
     * 
     * @param context
     *            context
     */
    public static OrderType getExaminationOrder(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default comes from a string resource whose name is the preference's default key.
        String orderDefault = context.getString(getStringIdentifier(context, Preference.ORDER_TYPE.getDefaultKey()));
        String pref = prefs.getString(Preference.ORDER_TYPE.toString(), orderDefault);
        // The stored or default string must exactly name an OrderType constant, or valueOf throws
        // IllegalArgumentException.
        return OrderType.valueOf(pref);
    }

    /**
     * Get user preferred answer mode or default when preferences not set.
     * 
     * @param context
     *            context
     */
    public static AnswerMode getAnswerMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        String pref = prefs.getString(Preference.ANSWER_MODE.toString(),
                res.getString(getStringIdentifier(context, Preference.ANSWER_MODE.getDefaultKey())));
        // The stored or default string must exactly name an AnswerMode constant, or valueOf throws
        // IllegalArgumentException.
        return AnswerMode.valueOf(pref);
    }

    /**
     * Get user preferred quiz size or default when preferences not set.
     * 
     * @param context
     *            context
     */
    @SuppressWarnings("unchecked")
    public static int getQuizSize(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        String pref = prefs.getString(Preference.QUIZ_SIZE.toString(),
                res.getString(getStringIdentifier(context, Preference.QUIZ_SIZE.getDefaultKey())));
        int quizSize;
        // "All" means the full size of the application's data source. Any other value must parse
        // as an int, or NumberFormatException is thrown.
        if (pref.equals("All")) {
            // Assumes the application context is a CoreApplication; anything else raises
            // ClassCastException.
            CoreApplication<CoreField> app = (CoreApplication<CoreField>) context.getApplicationContext();
            quizSize = app.getDataSource().getSize();
        } else {
            quizSize = Integer.parseInt(pref);
        }
        return quizSize;
    }

    /**
     * Returns whether timer mode is enabled.
     */
    public static boolean isTimerEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The timer is on unless the user has turned it off.
        return preferences.getBoolean(Preference.TIMER.toString(), true);
    }

    /**
     * Get user preferred practice field.
     * 
     * @param context
     *            context
     */
    public static CoreField getPracticeField(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        @SuppressWarnings("unchecked")
        CoreApplication<CoreField> application = (CoreApplication<CoreField>) context.getApplicationContext();
        // The stored practice field name is looked up in the application's test fields.
        CoreField result = application.getTestField(preferences.getString(Preference.PRACTICE_FIELD.toString(), null));
        if (result == null || res.getString(Utils.getStringIdentifier(context, "random_preference_value")).equals(result.getName())) {
            // Falls back to a random test field. nextInt throws IllegalArgumentException if the
            // list is empty.
            List<CoreField> list = application.getTestFields();
            result = list.get(RGEN.nextInt(list.size()));
        }
        return result;
    }

    /**
     * Returns whether vibro mode enabled.
     */
    public static boolean isVibroMode(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Vibration is off unless the user has turned it on.
        return preferences.getBoolean(Preference.VIBRATE_MODE.toString(), false);
    }

    /**
     * Returns whether user should be asked what field to be chosen as a quiz
     * field.
     * 
     * @param context
     *            context
     * @return true - if ask field for quiz
     */
    public static boolean isAskForQuizField(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Preference.ASK_FOR_QUIZ_FIELD.toString(),
                true);
    }

    /**
     * Check whether a string is blank. Returns <code>true</code> if a string is
     * <code>null</code>, empty or contains only whitespace symbols.
     * 
     * @param str
     *            an input string
     * @return <code>true</code> if a string is blank
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int strLen = str.length();
        if (strLen == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (Character.isWhitespace(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shuffle integer array.
     * 
     * @param data
     *            integer array
     */
    public static void shuffleArray(int[] data) {
        int N = data.length;
        for (int i = 0; i < N; i++) {
            // Fisher-Yates shuffle: r is in [0, i], so each element lands at a uniformly random
            // position among those seen so far. The same pattern is used by the char and Object
            // overloads.
            int r = RGEN.nextInt(i + 1);
            int swap = data[r];
            data[r] = data[i];
            data[i] = swap;
        }
    }

    /**
     * Shuffle character array.
     * 
     * @param data
     *            character array
     */
    public static void shuffleArray(char[] data) {
        int N = data.length;
        for (int i = 0; i < N; i++) {
            int r = RGEN.nextInt(i + 1);
            char swap = data[r];
            data[r] = data[i];
            data[i] = swap;
        }
    }

    /**
     * Shuffle Object array.
     */
    public static void shuffleArray(Object[] data) {
        int N = data.length;
        for (int i = 0; i < N; i++) {
            int r = RGEN.nextInt(i + 1);
            Object swap = data[r];
            data[r] = data[i];
            data[i] = swap;
        }
    }

    /**
     * Get String from JSON object.
     */
    public static String getJSONString(JSONObject element, CoreField field) {
        // This getter alone never throws. A missing key or a failed read yields an empty string.
        // The other JSON getters turn any JSONException into IllegalStateException.
        String result = "";
        try {
            if (element.has(field.getName())) {
                result = element.getString(field.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get String from JSON array.
     */
    public static String getJSONString(JSONArray array, int position) {
        try {
            return array.getString(position);
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. Failed to get string value.", e);
        }
    }

    /**
     * Get JSON array from JSON object.
     */
    public static JSONArray getJSONArray(JSONObject element, CoreField field) {
        try {
            return element.getJSONArray(field.getName());
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. JSON object doesn't contain field '" + field + "'", e);
        }
    }

    /**
     * Get JSON object from JSON object.
     */
    public static JSONObject getJSONObject(JSONObject element, CoreField field) {
        try {
            return element.getJSONObject(field.getName());
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. JSON object doesn't contain field '" + field + "'", e);
        }
    }

    /**
     * Get JSON object from string.
     */
    public static JSONObject getJSONObject(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            // The whole input string is included in the exception message.
            throw new IllegalStateException("Data corruption.Failed to create JSONObject for string '" + str + "'", e);
        }
    }

    /**
     * Get JSON object from JSON array.
     */
    public static JSONObject getJSONObject(JSONArray array, int position) {
        try {
            return array.getJSONObject(position);
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. Failed to create JSONObject.", e);
        }
    }

    /**
     * Get integer value from JSON object.
     */
    public static int getJSONInt(JSONObject element, CoreField field) {
        try {
            return element.getInt(field.getName());
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. Failed to get int value for field '" + field + "'.", e);
        }
    }

    /**
     * Get double from JSON object.
     */
    public static double getJSONDouble(JSONObject element, CoreField field) {
        try {
            return element.getDouble(field.getName());
        } catch (JSONException e) {
            throw new IllegalStateException("Data corruption. Failed to get double value for field '" + field + "'.", e);
        }
    }

    /**
     * Set visibility for given views.
     * 
     * @param visibility
     *            visibility
     * @param views
     *            array of views
     */
    public static void setVisibility(int visibility, View... views) {
        for (View v : views) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Read raw resource as String.
     */
    public static String readRawResource(Context context, String name) {
        InputStream inputStream = context.getResources().openRawResource(Utils.getRawIdentifier(context, name));
        return streamToString(inputStream);
    }

    /**
     * Read InputStream as String.
     * 
     * @param inputStream
     *            stream
     * @return string
     */
    public static String streamToString(InputStream inputStream) {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String data = null;
        StringBuilder builder = new StringBuilder();
        try {
            // readLine drops line terminators and nothing is re-added, so "a\nb" comes back as
            // "ab". Bytes are decoded with the platform default charset.
            while ((data = in.readLine()) != null) {
                builder.append(data);
            }
            in.close();
            inputStream.close();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read raw resource.", e);
        }
        return builder.toString();
    }

    /**
     * Get Market Intent for given package application.
     */
    public static Intent getMarketIntent(String app) {
        Uri uri = Uri.parse("market://search?q=pname:" + app);
        return new Intent(Intent.ACTION_VIEW).setData(uri);
    }

    /**
     * This method decorates in the given string words, that start with
     * {@code underWord} using word punctuation, e.g. comma. Checks also case of
     * letters.
     * 
     * @param underWord
     *            given word to search
     * @param text
     *            given string
     * @param decorator
     *            string decorator
     * @return decorated string
     */
    public static String decorateWord(String underWord, CharSequence text, StringDecorator decorator) {
        // Splits on single spaces only. Runs of spaces yield empty words, which are copied back
        // unchanged.
        String[] words = text.toString().split(" ");
        StringBuilder result = new StringBuilder();
        String lowerUnderWord = underWord.toLowerCase();

        for (String word : words) {
            String lowerWord = word.toLowerCase();
            if (word.equalsIgnoreCase(underWord)) {
                result.append(decorator.decorate(word));
            } else if (lowerWord.startsWith(lowerUnderWord) && lowerWord.matches(Pattern.quote(lowerUnderWord) + "\\p{Punct}")) {
                result.append(decorator.decorate(word.substring(0, underWord.length())) + word.substring(underWord.length()));
            } else {
                result.append(word);
            }
            // Every word is followed by a space, so the result always ends with one trailing
            // space.
            result.append(" ");
        }
        return result.toString();
    }

    /**
     * Get action.
     * 
     * @param context
     *            context
     * @param action
     *            action
     * @returns action string
     */
    public static String getAction(Context context, CoreAction action) {
        String actionStr;
        // Only START_QUIZ gets the answer mode appended, giving "<package>.<name>.<mode>". All
        // other actions give "<package>.<name>".
        if (action == Action.START_QUIZ) { // appends the answer mode
            actionStr = context.getPackageName() + "." + action.getName() + "." + Utils.getAnswerMode(context);
        } else {
            actionStr = context.getPackageName() + "." + action.getName();
        }
        return actionStr;
    }

    /**
     * Wait specified time.
     * 
     * @param time
     *            time in milliseconds
     */
    public static void pause(int time) {
        try {
            // An interrupt ends the sleep early and is swallowed, so the thread's interrupted
            // status is not restored.
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Get field label in user language.
     * 
     * @param field
     *            field
     * @param context
     *            context
     * @return field title in local language
     */
    public static String getFieldLabel(CoreField field, Context context) {
        // The label is the string resource named after the field. getString throws
        // Resources.NotFoundException when no such resource exists.
        return context.getString(getStringIdentifier(context, field.getName()));
    }

    /**
     * Tests JSON object whether the value for given key can be converted to int.
     * 
     * @param obj
     *            json object
     * @param key
     *            key
     * @return true if int
     */
    public static boolean isInt(JSONObject obj, String key) {
        boolean valid = false;
        try {
            // A missing key and a value getInt cannot convert both result in false.
            obj.getInt(key);
            valid = true;
        } catch (JSONException e) {
        }
        return valid;
    }

    /**
     * Stores string preferences.
     * 
     * @param preference
     *            preference
     * @param context
     *            context
     * @param value
     *            data to store
     */
    public static void storeStringPreference(Preference preference, Context context, String value) {
        // commit() writes synchronously and blocks the calling thread until the value is stored.
        // The same applies to the other store methods.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(preference.toString(), value).commit();
    }

    /**
     * Returns the string preferences.
     * 
     * @param preference
     *            preference
     * @param context
     *            context
     * @return string preference value or <code>null</code> when no preferences
     *         stored
     */
    public static String getStringPreference(Preference preference, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(preference.toString(), null);
    }

    /**
     * Returns float preference.
     * 
     * @param preference
     *            preference
     * @param context
     *            context
     * @return float preference value or 0 when no preferences stored
     */
    public static float getFloatPreference(Preference preference, Context context) {
        return getFloatPreference(preference, 0, context);
    }

    /**
     * Returns float preferences.
     * 
     * @param preference
     *            preference
     * @param defaultValue
     *            default value
     * @param context
     *            context
     * @return float preference value or <code>defaultValue</code> when no
     *         preferences stored
     */
    public static float getFloatPreference(Preference preference, float defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(preference.toString(), defaultValue);
    }

    /**
     * Stores float preferences.
     * 
     * @param preference
     *            preference
     * @param context
     *            context
     * @param value
     *            data to store
     */
    public static void storeFloatPreference(Preference preference, Context context, float value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(preference.toString(), value).commit();
    }

    /**
     * Returns int preferences.
     * 
     * @param preference
     *            preference
     * @param context
     *            context
     * @return int preference value or 0 when no preferences stored
     */
    public static int getIntPreference(Preference preference, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(preference.toString(), 0);
    }

    /**
     * Stores int preferences.
     * 
     * @param preference
     *            preference
     * @param context
     *            context
     * @param value
     *            data to store
     */
    public static void storeIntPreference(Preference preference, Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(preference.toString(), value).commit();
    }

    /**
     * Returns boolean preference.
     * 
     * @param preferenceName
     *            name of preferences
     * @param context
     *            context
     * @return boolean preference value
     */
    public static boolean getBooleanPreference(String preferenceName, CoreApplication<? extends CoreField> context) {
        // The default comes from an optional string resource named preferenceName + "_DEFAULT".
        // Without it the default is false.
        int defaultValueIdentifier = Utils.getStringIdentifier(context, preferenceName + "_DEFAULT");
        boolean defaultValue = false;
        if (defaultValueIdentifier > 0) {
            // Boolean.valueOf gives true only for "true" in any letter case; every other text
            // gives false.
            defaultValue = Boolean.valueOf(context.getString(defaultValueIdentifier));
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preferenceName, defaultValue);
    }

    /**
     * Converts string to raw name format (convenient to use with related raw resources name).
     * 
     * @param string
     *            string
     * @return raw name format
     */
    public static String toRawName(String string) {
        // For example, "Group (A)" becomes "group__a_": spaces and both parentheses each become an
        // underscore.
        return string.toLowerCase().replace(' ', '_').replace('(', '_').replace(')', '_');
    }

    /**
     * Reads file as string.
     * 
     * @param file
     *            the file
     * @return data
     */
    public static String readFile(File file) {
        String s = "";
        try {
            // A missing file gives an empty string. Read errors after opening still surface as
            // IllegalStateException from streamToString.
            s = streamToString(new FileInputStream(file));
        } catch (FileNotFoundException e) {
        }
        return s;
    }
}
