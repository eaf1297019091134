package okhttp3;

import java.io.IOException;

public final class c {
  /**
   * Matches the signature of d_2.a, so d_2 can bind it as a method reference.
   */
  public static Request a(Route origin, Response input) throws IOException {
    return null;
  }

  static {
    // Reading d_2.a here makes d_2 initialize whenever c initializes.
    d_2 defaultInstance = d_2.a;
  }
}
