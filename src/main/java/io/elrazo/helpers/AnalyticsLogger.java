/*
 * Reports app events and user properties to Firebase Analytics, gated by one enabled flag. The
 * constructor seeds the flag from the "data_collection" preference, defaulting to true, and
 * applies it to Firebase; setDataCollection later changes both. Every method except
 * setDataCollection returns without effect while the flag is false. Each method that logs an event
 * fills a Bundle, adds version_code 9 and logs one named event. Rating and character counts are
 * rounded down to buckets before sending, and the rating and unlock methods also keep their value
 * in the default SharedPreferences.
 */
package io.elrazo.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    private FirebaseAnalytics analytics;
    /**
     * Cached copy of the collection setting; it is checked at the top of each logging method, so
     * nothing is sent or stored while it is false.
     */
    private boolean enabled;
    private Context context;

    /**
     * The Context serves both the Firebase instance and the default preferences, and it is kept
     * for later preference reads and writes.
     */
    public AnalyticsLogger(Context c) {
        enabled = true;
        analytics = FirebaseAnalytics.getInstance(c);
        context = c;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        // The preference is read once here; an existing logger does not re-read it, and
        // setDataCollection is how this instance changes afterwards.
        enabled = preferences.getBoolean("data_collection", true);
        analytics.setAnalyticsCollectionEnabled(enabled);
    }

    /**
     * Clears the stored unlock flag and sets the all_characters_unlocked property to "-1"; while
     * collection is disabled, the preference is left in place too.
     */
    public void resetAllCharactersUnlocked() {
        if (enabled) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("allCharactersUnlocked");
            editor.apply();
            String number = String.valueOf(-1);
            analytics.setUserProperty("all_characters_unlocked", number);
        }
    }

    /**
     * Sets the user_rating property to the rating's 500-point bucket, but only when that bucket
     * exceeds the one last stored under currentUserRatingScale.
     */
    public void logUserRating(int rating) {
        if (enabled) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            int usersRatingScale = 500;
            // For non-negative ratings, integer division floors to a multiple of 500: 1234 and
            // 1499 both become 1000. Negative input truncates toward zero, so -300 becomes 0.
            rating = (rating / usersRatingScale) * usersRatingScale;

            // With -1 as the default, the first call with any bucket of 0 or more is reported.
            int previousRating = preferences.getInt("currentUserRatingScale", -1);

            // The property only moves up: with 1000 stored, a rating of 1400 (bucket 1000) sends
            // nothing, while 1600 stores and sends 1500.
            if (rating > previousRating) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("currentUserRatingScale", rating);
                editor.apply();

                String ratingString = String.valueOf(rating);
                analytics.setUserProperty("user_rating", ratingString);
            }
        }
    }

    /**
     * firebasePackConstant is sent unrounded as db_total_characters, next to the rounded count of
     * the user's characters.
     */
    public void logEnterShop(int totalCharactersUnlocked,
                             int firebasePackConstant) {
        if (enabled) {
            Bundle params = new Bundle();

            int shopUsersTotalCharactersScale = 10;
            // Rounds down to a multiple of 10; for example, 37 characters are sent as 30.
            int reducedCharacters = (totalCharactersUnlocked / shopUsersTotalCharactersScale)
                    * shopUsersTotalCharactersScale;
            params.putInt("user_total_characters_scale", reducedCharacters);
            params.putInt("db_total_characters", firebasePackConstant);
            params.putInt("version_code", 9);
            analytics.logEvent("enter_shop", params);
        }
    }

    public void logNoPlayServices(int currentVersion, int requiredVersion,
                                  boolean isNotInstalled) {
        if (enabled) {
            Bundle params = new Bundle();

            params.putInt("play_services_current_version", currentVersion);
            params.putInt("play_services_version_required", requiredVersion);
            // no_play_store is added only when true; otherwise the key is absent rather than
            // false.
            if (isNotInstalled) {
                params.putBoolean("no_play_store", true);
            }
            params.putInt("version_code", 9);
            analytics.logEvent("no_play_services", params);
        }
    }

    public void logDailyChallenge(int challengeIndex, String eventType,
                                  int gameLevel, int timeLeft,
                                  int isCompleted, int sessionScore) {
        if (enabled) {
            Bundle params = new Bundle();

            // challengeIndex is sent as challenge_type, the same key that logInvitationReceived
            // fills from its parsed string.
            params.putInt("challenge_type", challengeIndex);
            params.putString("event_type", eventType);
            params.putInt("level", gameLevel);
            // timeLeft is in milliseconds and is sent in whole seconds, so 45999 becomes 45; any
            // negative value omits duration.
            if (timeLeft > -1) {
                params.putInt("duration", timeLeft / 1000);
            }
            // isCompleted has three states: 0 sends false, 1 sends true, and any other value
            // leaves is_completed out.
            if (isCompleted == 0) {
                params.putBoolean("is_completed", false);
            } else if (isCompleted == 1) {
                params.putBoolean("is_completed", true);
            }
            // sessionScore is reported as games_in_a_row, here and in the other game events.
            params.putInt("games_in_a_row", sessionScore);
            params.putInt("version_code", 9);
            analytics.logEvent("daily_challenge", params);
        }
    }

    public void logNotificationOpened(long startTime, String result,
                                      String gameDifficulty,
                                      boolean isPrivate) {
        if (enabled) {
            Bundle params = new Bundle();

            // startTime is divided straight into seconds, with no subtraction from the current
            // time as in logInviteDialog; a negative value omits time_passed.
            if (startTime > -1) {
                params.putLong("time_passed", startTime / 1000);
            }

            params.putString("result", result);

            // result must be non-null because equals is called on it. Difficulty and room type are
            // sent only when result is not "invite_back" and a difficulty is given.
            if (!result.equals("invite_back") && gameDifficulty != null) {
                params.putString("difficulty", gameDifficulty);
                if (isPrivate) {
                    params.putString("room_type", "private");
                } else {
                    params.putString("room_type", "public");
                }
            }

            params.putInt("version_code", 9);
            analytics.logEvent("notification_invitation_opened", params);
        }
    }

    public void logLogin(String authMethod) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("sign_up_method", authMethod);
            params.putInt("version_code", 9);
            analytics.logEvent("login", params);
        }
    }

    public void logIapErrorResponse(String errorType, int result) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("method", errorType);
            params.putInt("response_code", result);
            params.putInt("version_code", 9);
            analytics.logEvent("iap_error_response", params);
        }
    }

    public void logDisconnected(String mode, int sessionScore, int result) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("mode", mode);
            params.putInt("games_in_a_row", sessionScore);
            // A negative result omits max_moves_before_disconnect.
            if (result > -1) {
                params.putInt("max_moves_before_disconnect", result);
            }
            params.putInt("version_code", 9);
            analytics.logEvent("disconnected", params);
        }
    }

    public void logInviteDialog(String result, long startTime) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("result", result);
            // Sends the time from startTime to now in whole seconds, so a start 10500 ms ago gives
            // 10; a negative startTime omits duration.
            if (startTime > -1) {
                params.putLong("duration",
                        (System.currentTimeMillis() - startTime) / 1000);
            }
            params.putInt("version_code", 9);
            analytics.logEvent("invite_dialog", params);
        }
    }

    /**
     * Logs one matchmaking attempt, with the limits and thresholds passed in sent next to the
     * outcome.
     */
    public void logVersusRandomFindGame(String result, long startTime,
                                        int players, String gameDifficulty,
                                        int threshold, int index,
                                        int remainderIndex, int totalGamesFetched,
                                        int maxAllowedPlayers, int fairnessThreshold,
                                        int queryLimit) {
        if (enabled) {
            Bundle params = new Bundle();

            params.putString("result", result);
            if (startTime > -1) {
                params.putLong("duration",
                        (System.currentTimeMillis() - startTime) / 1000);
            }
            // The player count is left out for a "cancel" result; result must be non-null.
            if (!result.equals("cancel")) {
                params.putInt("num_of_players", players);
            }
            params.putString("difficulty", gameDifficulty);
            // threshold is sent as inactive_games, and fairnessThreshold below is sent as
            // max_inactive_games.
            params.putInt("inactive_games", threshold);
            // game_index is 1-based and taken from remainderIndex unless that is -1. Index 4 with
            // remainderIndex -1 sends 5, while remainderIndex 2 sends 3 whatever index is.
            if (remainderIndex == -1) {
                params.putInt("game_index", index + 1);
            } else {
                params.putInt("game_index", remainderIndex + 1);
            }
            params.putInt("total_games_fetched", totalGamesFetched);
            params.putInt("max_allowed_players", maxAllowedPlayers);
            params.putInt("max_inactive_games", fairnessThreshold);
            params.putInt("query_limit", queryLimit);
            params.putInt("version_code", 9);
            analytics.logEvent("versus_random_find_game", params);
        }
    }

    public void logErrorDialog(String dialog, String result) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("dialog_type", dialog);
            params.putString("error_code", result);
            params.putInt("version_code", 9);
            analytics.logEvent("error_dialog", params);
        }
    }

    public void logExit(String mode, String gameDifficulty, int gameLevel,
                        long startTime, boolean isPrivate, int players,
                        boolean nextGameDialog, int sessionScore) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("mode", mode);
            params.putString("difficulty", gameDifficulty);
            // Room type and player count apply only to "versus"; mode must be non-null.
            if (mode.equals("versus")) {
                if (isPrivate) {
                    params.putString("room_type", "private");
                } else {
                    params.putString("room_type", "public");
                }
                params.putInt("num_of_players", players);
            }
            params.putInt("level", gameLevel);
            // duration has no negative guard here, so it is always sent and startTime is expected
            // to be a timestamp in milliseconds.
            params.putLong("duration",
                    (System.currentTimeMillis() - startTime) / 1000);
            if (nextGameDialog) {
                params.putBoolean("from_next_game_dialog", true);
            }
            params.putInt("games_in_a_row", sessionScore);
            params.putInt("version_code", 9);
            analytics.logEvent("exit", params);
        }
    }

    public void logLevelEnded(String mode, String gameDifficulty,int currentLevel,
                              long startTime, boolean isPrivate, boolean isFirst,
                              int players, int sessionScore) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("mode", mode);
            params.putString("difficulty", gameDifficulty);
            if (mode.equals("versus")) {
                if (isPrivate) {
                    params.putString("room_type", "private");
                } else {
                    params.putString("room_type", "public");
                }
                // winner and num_of_players are added only for a versus player who finished first;
                // other players send neither.
                if (isFirst) {
                    params.putBoolean("winner", true);
                    params.putInt("num_of_players", players);
                }
            }
            params.putInt("level", currentLevel);
            params.putLong("duration",
                    (System.currentTimeMillis() - startTime) / 1000);
            params.putInt("games_in_a_row", sessionScore);
            params.putInt("version_code", 9);
            analytics.logEvent("level_ended", params);
        }
    }

    public void logLevelStarted(String mode, String gameDifficulty,
                                int currentLevel, boolean isPrivate,
                                int sessionScore) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("mode", mode);
            params.putString("difficulty", gameDifficulty);
            // Only versus games get a room_type.
            if (mode.equals("versus")) {
                if (isPrivate) {
                    params.putString("room_type", "private");
                } else {
                    params.putString("room_type", "public");
                }
            }
            params.putInt("level", currentLevel);
            params.putInt("games_in_a_row", sessionScore);
            params.putInt("version_code", 9);
            analytics.logEvent("level_started", params);
        }
    }

    public void logSelectMode(String mode, String subgameDifficulty,
                              String subgameType) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("mode", mode);
            params.putString("difficulty", subgameDifficulty);
            // For versus, the caller's subgameType string is sent as room_type exactly as given,
            // not mapped to private or public.
            if (mode.equals("versus")) {
                params.putString("room_type", subgameType);
            }
            params.putInt("version_code", 9);
            analytics.logEvent("select_mode", params);
        }
    }

    public void logSpectator(String mode, String gameDifficulty,
                             String subgameDifficulty,
                             int currentLevel, boolean isPrivate,
                             int players, boolean rejoin,
                             int sessionScore) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("mode", mode);
            params.putString("difficulty", gameDifficulty);
            // subgameDifficulty is sent under event_type, not under difficulty.
            params.putString("event_type", subgameDifficulty);
            if (mode.equals("versus")) {
                if (isPrivate) {
                    params.putString("room_type", "private");
                } else {
                    params.putString("room_type", "public");
                }
            }
            params.putInt("level", currentLevel);
            // The player count is sent for every mode here, not only for versus.
            params.putInt("num_of_players", players);
            // from_reconnect is present only when rejoin is true.
            if (rejoin) {
                params.putBoolean("from_reconnect", true);
            }
            params.putInt("games_in_a_row", sessionScore);
            params.putInt("version_code", 9);
            analytics.logEvent("spectator", params);
        }
    }

    //indexOrDifficulty is the game difficulty for co-op and versus or the
    // daily challenge index as a string for daily challenge; it can be null
    //level and sessionScore are only logged when they are not negative
    public void logInvitationReceived(String gameType, String response,
                                      String indexOrDifficulty,
                                      int level, boolean isPrivate,
                                      boolean isSpectate, int players,
                                      int sessionScore) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("response", response);
            params.putString("mode", gameType);
            if (indexOrDifficulty != null) {
                // For "daily_challenge", indexOrDifficulty must be a decimal integer string, or
                // Integer.parseInt throws NumberFormatException; other game types send neither
                // difficulty nor challenge_type.
                if (gameType.equals("co-op") || gameType.equals("versus")) {
                    params.putString("difficulty", indexOrDifficulty);
                } else if (gameType.equals("daily_challenge")) {
                    params.putInt("challenge_type",
                            Integer.parseInt(indexOrDifficulty));
                }
            }
            // Room type, player count and the spectator flag are sent only for versus, and
            // spectator only when true.
            if (gameType.equals("versus")) {
                if (isPrivate) {
                    params.putString("room_type", "private");
                } else {
                    params.putString("room_type", "public");
                }
                params.putInt("num_of_players", players);
                if (isSpectate) {
                    params.putBoolean("spectator", true);
                }
            }
            if (level > -1) {
                params.putInt("level", level);
            }
            if (sessionScore > -1) {
                params.putInt("games_in_a_row", sessionScore);
            }
            params.putInt("version_code", 9);
            analytics.logEvent("invitation_received", params);
        }
    }

    public void logInvite(String inviteType, String gameDifficulty,
                          boolean isPrivate, int players,
                          int sessionScore) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("invite_type", inviteType);
            params.putString("difficulty", gameDifficulty);
            // Unlike logInviteSimple, which logs under the same invite event name, this always
            // sends room_type and the player count.
            if (isPrivate) {
                params.putString("room_type", "private");
            } else {
                params.putString("room_type", "public");
            }
            params.putInt("num_of_players", players);
            params.putInt("games_in_a_row", sessionScore);
            params.putInt("version_code", 9);
            analytics.logEvent("invite", params);
        }
    }

    /**
     * Always sends room_type, but no player count or session score.
     */
    public void logGameFull(String gameDifficulty, boolean isPrivate) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("difficulty", gameDifficulty);
            if (isPrivate) {
                params.putString("room_type", "private");
            } else {
                params.putString("room_type", "public");
            }
            params.putInt("version_code", 9);
            analytics.logEvent("game_full", params);
        }
    }

    /**
     * Applies at once to Firebase and to this instance but writes no preference, so a logger built
     * later takes its setting from data_collection again.
     */
    public void setDataCollection(boolean dataCollection) {
        analytics.setAnalyticsCollectionEnabled(dataCollection);
        enabled = dataCollection;
    }

    /**
     * Stores the unlock flag and sets all_characters_unlocked to the pack count, for example "12"
     * for 12; resetAllCharactersUnlocked reverses both.
     */
    public void unlockAllCharacters(int totalPackCount) {
        if (enabled) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("allCharactersUnlocked", true);
            editor.apply();
            String number = String.valueOf(totalPackCount);
            analytics.setUserProperty("all_characters_unlocked", number);
        }
    }

    public void logCharacterUnlocked(int totalCharactersUnlocked,
                                     int firebasePackConstant,
                                     boolean isNotSupportedPack) {
        if (enabled) {
            Bundle params = new Bundle();

            int shopUsersTotalCharactersScale = 10;
            // Uses the same rounding as logEnterShop: 58 unlocked characters are sent as 50.
            int reducedCharacters = (totalCharactersUnlocked / shopUsersTotalCharactersScale)
                    * shopUsersTotalCharactersScale;
            params.putInt("user_total_characters_scale", reducedCharacters);
            params.putInt("db_total_characters", firebasePackConstant);
            if (!isNotSupportedPack) {
                params.putBoolean("not_supported_character", true);

            }
            params.putInt("version_code", 9);
            analytics.logEvent("character_unlocked", params);
        }
    }

    /**
     * Unlike logUserRating, this stores the bucket unconditionally, so it can lower the baseline:
     * after it stores 500, logUserRating(1200) reports 1000.
     */
    public void logUserAccount(String userAccountType, int rating) {
        if (enabled) {
            analytics.setUserProperty("user_account_type", userAccountType);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            int usersRatingScale = 500;
            rating = (rating / usersRatingScale) * usersRatingScale;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("currentUserRatingScale", rating);
            editor.apply();

            String ratingString = String.valueOf(rating);
            analytics.setUserProperty("user_rating", ratingString);

        }
    }

    public void logIapErrorDialog(String dialog, String result) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("dialog_type", dialog);
            // The result argument is sent as product_id.
            params.putString("product_id", result);
            params.putInt("version_code", 9);
            analytics.logEvent("iap_error_dialog", params);
        }
    }


    public void logInviteSimple(String inviteType, String result) {
        if (enabled) {
            Bundle params = new Bundle();
            params.putString("invite_type", inviteType);
            // Logs the same invite event name as logInvite, but carries only invite_type and puts
            // result under difficulty.
            params.putString("difficulty", result);
            params.putInt("version_code", 9);
            analytics.logEvent("invite", params);
        }
    }
}
