package okhttp3;

import java.io.IOException;

import javax.annotation.Nullable;

public interface d_2 {
  /**
   * origin and the result may be null. input is not annotated nullable.
   */
  @Nullable Request a(@Nullable Route origin, Response input) throws IOException;
    
  /**
   * As an interface field this is implicitly static final: one shared instance delegating to c.a.
   */
  static d_2 a = c::a;
}
