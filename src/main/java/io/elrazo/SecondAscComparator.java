/*
 * Orders row indices of matrix by the value in column 1, smallest first; the rows themselves stay
 * in place.
 */
package io.elrazo;

import java.util.Comparator;

class SecondAscComparator implements Comparator<Integer>  {

    final DailyChallengeScreen screen;
    final int[][] matrix;

    SecondAscComparator(DailyChallengeScreen screen, int[][] matrix) {
        this.screen = screen;
        this.matrix = matrix;
    }

    @Override
    public int compare(Integer index1, Integer index2) {
        return matrix[index1][1] - matrix[index2][1];
    }
}
