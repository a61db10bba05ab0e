/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package tm.quizwars;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="tm.quizwars.permission.C2D_MESSAGE";
  }
}
