package cc.draroren.wizard.resources;

public final class R {
  private R() {
  }

  public static final class xml {
    public static final int network_security_config = 0x7f130001;

    private xml() {
    }
  }

  public static final class string {
    public static final int app_name = 0x7f10001d;

    public static final int game_view_content_description = 0x7f100087;

    private string() {
    }
  }
}
