package okhttp3;

import java.io.IOException;

import javax.annotation.Nullable;

public interface d_2 {
  /**
   * origin and the result may be null. input is not annotated nullable.
   */
  @Nullable k0_2 a(@Nullable o0_2 origin, m0_2 input) throws IOException;
    
  /**
   * As an interface field this is implicitly static final: one shared instance delegating to c.a.
   */
  static d_2 a = c::a;
}
