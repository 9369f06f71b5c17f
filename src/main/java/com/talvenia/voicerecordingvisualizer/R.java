package com.talvenia.voicerecordingvisualizer;

public final class R {
  private R() {}

  public static final class anim {
    public static final int anim_wave = 2130771987;

    private anim() {}
  }

  public static final class attr {
    public static final int numColumns = 2130969639;

    public static final int renderColor = 2130969767;

    public static final int renderRange = 2130969768;

    public static final int renderType = 2130969769;

    private attr() {}
  }

  public static final class dimen {
    public static final int spacing_large = 2131165824;

    public static final int spacing_medium = 2131165825;

    public static final int spacing_small = 2131165826;

    public static final int spacing_xlarge = 2131165827;

    public static final int spacing_xsmall = 2131165828;

    private dimen() {}
  }

  public static final class id {
    public static final int bar = 2131296494;

    public static final int both = 2131296519;

    public static final int bottom = 2131296520;

    public static final int fade = 2131297691;

    public static final int pixel = 2131299329;

    public static final int top = 2131299958;

    private id() {}
  }

  public static final class styleable {
    public static final int[] visualizerView = { 2130969639, 2130969767, 2130969768, 2130969769 };

    public static final int visualizerView_numColumns = 0;

    public static final int visualizerView_renderColor = 1;

    public static final int visualizerView_renderRange = 2;

    public static final int visualizerView_renderType = 3;

    private styleable() {}
  }
}
