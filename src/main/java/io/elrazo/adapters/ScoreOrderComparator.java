/*
 * Sorts ImageListAdapter keys by descending score, and the adapter uses it after an entry is
 * removed.
 */
package io.elrazo.adapters;

import java.util.Comparator;

class ScoreOrderComparator
implements Comparator {

    final ImageListAdapter adapter;

    ScoreOrderComparator(ImageListAdapter adapter) {
        this.adapter = adapter;
    }

    public int compareScores(String hash1, String hash2) {
        int score = 0;

        try {
            // The arguments are compared in swapped order: scores 3 and 8 give 8.compareTo(3),
            // which is 1, so the lower score goes later. If either score is missing, the caught
            // exception leaves 0.
            score = ((Integer)adapter.scores.get(hash2)).compareTo((Integer)adapter.scores.get(hash1));
        }
        catch (NullPointerException npe) {}

        return score;
    }

    @Override
    public int compare(Object hash1, Object hash2) {
        return compareScores((String)hash1, (String)hash2);
    }
}
