/*
 * Orders row indices of matrix by column 1, largest first, by subtracting the first index's value
 * from the second index's value.
 */
package io.elrazo;

import java.util.Comparator;

class SecondDescComparator implements Comparator<Integer>  {

    final DailyChallengeScreen screen;
    final int[][] matrix;

    SecondDescComparator(DailyChallengeScreen screen, int[][] matrix) {
        this.screen = screen;
        this.matrix = matrix;
    }

    @Override
    public int compare(Integer index1, Integer index2) {
        return matrix[index2][1] - matrix[index1][1];
    }
}
