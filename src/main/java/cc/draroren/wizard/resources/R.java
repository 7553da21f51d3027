package cc.draroren.wizard.resources;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name = 0x7f120058;
    public static final int game_view_content_description = 0x7f1200c1;

    private string() {}
  }

  public static final class xml {
    public static final int network_security_config = 0x7f150001;

    private xml() {}
  }
}
