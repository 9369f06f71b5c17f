package com.oblano;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		public static final int sadBackgroundBottom = 0x7f0404ce;
		public static final int sadBackgroundFull = 0x7f0404cf;
		public static final int sadBackgroundMiddle = 0x7f0404d0;
		public static final int sadBackgroundTop = 0x7f0404d1;
		public static final int sadButtonTextStyle = 0x7f0404d2;
		public static final int sadButtonTopDividerBackground = 0x7f0404d3;
		public static final int sadButtonVerticalDividerBackground = 0x7f0404d4;
		public static final int sadListChoiceIndicatorSingle = 0x7f0404d5;
		public static final int sadListItemTextStyle = 0x7f0404d6;
		public static final int sadListSelectorBackground = 0x7f0404d7;
		public static final int sadMessageTextStyle = 0x7f0404d8;
		public static final int sadTitleSeparatorBackground = 0x7f0404d9;
		public static final int sadTitleSeparatorHeight = 0x7f0404da;
		public static final int sadTitleTextStyle = 0x7f0404db;
		public static final int simpleAlertDialogStyle = 0x7f04051f;
	}

	public static final class color {
		private color() {}

		public static final int sad__black = 0x7f06029e;
		public static final int sad__holo_blue = 0x7f06029f;
		public static final int sad__holo_dark_divider = 0x7f0602a0;
		public static final int sad__holo_light_divider = 0x7f0602a1;
		public static final int sad__white = 0x7f0602a2;
	}

	public static final class dimen {
		private dimen() {}

		public static final int sad__dialog_title_height = 0x7f07026f;
		public static final int sad__dialog_title_separator_height = 0x7f070270;
		public static final int sad__simple_list_item_padding_left = 0x7f070271;
		public static final int sad__simple_list_item_padding_right = 0x7f070272;
	}

	public static final class drawable {
		private drawable() {}

		public static final int sad__btn_radio_holo_dark = 0x7f0803e2;
		public static final int sad__btn_radio_holo_light = 0x7f0803e3;
		public static final int sad__btn_radio_off_disabled_focused_holo_dark = 0x7f0803e4;
		public static final int sad__btn_radio_off_disabled_focused_holo_light = 0x7f0803e5;
		public static final int sad__btn_radio_off_disabled_holo_dark = 0x7f0803e6;
		public static final int sad__btn_radio_off_disabled_holo_light = 0x7f0803e7;
		public static final int sad__btn_radio_off_focused_holo_dark = 0x7f0803e8;
		public static final int sad__btn_radio_off_focused_holo_light = 0x7f0803e9;
		public static final int sad__btn_radio_off_holo_dark = 0x7f0803ea;
		public static final int sad__btn_radio_off_holo_light = 0x7f0803eb;
		public static final int sad__btn_radio_off_pressed_holo_dark = 0x7f0803ec;
		public static final int sad__btn_radio_off_pressed_holo_light = 0x7f0803ed;
		public static final int sad__btn_radio_on_disabled_focused_holo_dark = 0x7f0803ee;
		public static final int sad__btn_radio_on_disabled_focused_holo_light = 0x7f0803ef;
		public static final int sad__btn_radio_on_disabled_holo_dark = 0x7f0803f0;
		public static final int sad__btn_radio_on_disabled_holo_light = 0x7f0803f1;
		public static final int sad__btn_radio_on_focused_holo_dark = 0x7f0803f2;
		public static final int sad__btn_radio_on_focused_holo_light = 0x7f0803f3;
		public static final int sad__btn_radio_on_holo_dark = 0x7f0803f4;
		public static final int sad__btn_radio_on_holo_light = 0x7f0803f5;
		public static final int sad__btn_radio_on_pressed_holo_dark = 0x7f0803f6;
		public static final int sad__btn_radio_on_pressed_holo_light = 0x7f0803f7;
		public static final int sad__dialog_bottom_holo_dark = 0x7f0803f8;
		public static final int sad__dialog_bottom_holo_light = 0x7f0803f9;
		public static final int sad__dialog_full_holo_dark = 0x7f0803fa;
		public static final int sad__dialog_full_holo_light = 0x7f0803fb;
		public static final int sad__dialog_middle_holo_dark = 0x7f0803fc;
		public static final int sad__dialog_middle_holo_light = 0x7f0803fd;
		public static final int sad__dialog_top_holo_dark = 0x7f0803fe;
		public static final int sad__dialog_top_holo_light = 0x7f0803ff;
		public static final int sad__list_focused_holo = 0x7f080400;
		public static final int sad__list_longpressed_holo = 0x7f080401;
		public static final int sad__list_longpressed_holo_dark = 0x7f080402;
		public static final int sad__list_longpressed_holo_light = 0x7f080403;
		public static final int sad__list_pressed_holo_dark = 0x7f080404;
		public static final int sad__list_pressed_holo_light = 0x7f080405;
		public static final int sad__list_pressed_jb_holo = 0x7f080406;
		public static final int sad__list_selector_background_transition_holo_dark = 0x7f080407;
		public static final int sad__list_selector_background_transition_holo_light = 0x7f080408;
		public static final int sad__list_selector_background_transition_jb_holo_dark = 0x7f080409;
		public static final int sad__list_selector_background_transition_jb_holo_light = 0x7f08040a;
		public static final int sad__list_selector_disabled_holo_dark = 0x7f08040b;
		public static final int sad__list_selector_disabled_holo_light = 0x7f08040c;
		public static final int sad__list_selector_focused_holo_dark = 0x7f08040d;
		public static final int sad__list_selector_focused_holo_light = 0x7f08040e;
		public static final int sad__list_selector_holo_dark = 0x7f08040f;
		public static final int sad__list_selector_holo_light = 0x7f080410;
		public static final int sad__list_selector_jb_holo_dark = 0x7f080411;
		public static final int sad__list_selector_jb_holo_light = 0x7f080412;
	}

	public static final class id {
		private id() {}

		public static final int bar = 0x7f0900ee;
		public static final int bar_wrapper = 0x7f0900ef;
		public static final int body = 0x7f090102;
		public static final int button_divider = 0x7f090133;
		public static final int button_divider_neutral = 0x7f090134;
		public static final int button_divider_top = 0x7f090135;
		public static final int button_negative = 0x7f090137;
		public static final int button_negative_label = 0x7f090138;
		public static final int button_neutral = 0x7f090139;
		public static final int button_neutral_label = 0x7f09013a;
		public static final int button_positive = 0x7f09013b;
		public static final int button_positive_label = 0x7f09013c;
		public static final int fill_parent = 0x7f0905aa;
		public static final int footer = 0x7f0905d3;
		public static final int header = 0x7f09060e;
		public static final int icon = 0x7f090627;
		public static final int list = 0x7f090724;
		public static final int match_parent = 0x7f090753;
		public static final int message = 0x7f090b1e;
		public static final int title = 0x7f090e5b;
		public static final int view = 0x7f09104d;
		public static final int wrap_content = 0x7f091079;
	}

	public static final class layout {
		private layout() {}

		public static final int sad__dialog_simple = 0x7f0c01b3;
		public static final int sad__dialog_simple_footer = 0x7f0c01b4;
		public static final int sad__dialog_view_editor = 0x7f0c01b5;
	}

	public static final class string {
		private string() {}

		public static final int sad__icon_description = 0x7f110314;
	}

	public static final class style {
		private style() {}

		public static final int Theme = 0x7f12024f;
		public static final int TextAppearance = 0x7f1201e6;
		public static final int TextAppearance_SimpleAlertDialog = 0x7f120240;
		public static final int TextAppearance_SimpleAlertDialog_Widget = 0x7f120247;
		public static final int TextAppearance_SimpleAlertDialog_Widget_Button = 0x7f120248;
		public static final int TextAppearance_SimpleAlertDialog_Widget_ListItem = 0x7f120249;
		public static final int TextAppearance_SimpleAlertDialog_Widget_Message = 0x7f12024a;
		public static final int TextAppearance_SimpleAlertDialog_Widget_Title = 0x7f12024b;
		public static final int TextAppearance_SimpleAlertDialog_Light = 0x7f120241;
		public static final int TextAppearance_SimpleAlertDialog_Light_Widget = 0x7f120242;
		public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Button = 0x7f120243;
		public static final int TextAppearance_SimpleAlertDialog_Light_Widget_ListItem = 0x7f120244;
		public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Message = 0x7f120245;
		public static final int TextAppearance_SimpleAlertDialog_Light_Widget_Title = 0x7f120246;
		public static final int Theme_SimpleAlertDialog = 0x7f12029e;
		public static final int Theme_SimpleAlertDialog_Light = 0x7f12029f;
		public static final int Theme_SimpleAlertDialogBase = 0x7f1202a0;
		public static final int Theme_SimpleAlertDialogBase_Light = 0x7f1202a1;
	}

	public static final class styleable {
		private styleable() {}

		public static final int[] SimpleAlertDialog = { 0x7f04051f };
		public static final int SimpleAlertDialog_simpleAlertDialogStyle = 0;
		public static final int[] SimpleAlertDialogStyle = { 0x7f0404ce, 0x7f0404cf, 0x7f0404d0, 0x7f0404d1,
				0x7f0404d2, 0x7f0404d3, 0x7f0404d4, 0x7f0404d5, 0x7f0404d6, 0x7f0404d7, 0x7f0404d8, 0x7f0404d9,
				0x7f0404da, 0x7f0404db };
		public static final int SimpleAlertDialogStyle_sadBackgroundBottom = 0;
		public static final int SimpleAlertDialogStyle_sadBackgroundFull = 1;
		public static final int SimpleAlertDialogStyle_sadBackgroundMiddle = 2;
		public static final int SimpleAlertDialogStyle_sadBackgroundTop = 3;
		public static final int SimpleAlertDialogStyle_sadButtonTextStyle = 4;
		public static final int SimpleAlertDialogStyle_sadButtonTopDividerBackground = 5;
		public static final int SimpleAlertDialogStyle_sadButtonVerticalDividerBackground = 6;
		public static final int SimpleAlertDialogStyle_sadListChoiceIndicatorSingle = 7;
		public static final int SimpleAlertDialogStyle_sadListItemTextStyle = 8;
		public static final int SimpleAlertDialogStyle_sadListSelectorBackground = 9;
		public static final int SimpleAlertDialogStyle_sadMessageTextStyle = 10;
		public static final int SimpleAlertDialogStyle_sadTitleSeparatorBackground = 11;
		public static final int SimpleAlertDialogStyle_sadTitleSeparatorHeight = 12;
		public static final int SimpleAlertDialogStyle_sadTitleTextStyle = 13;
	}
}
