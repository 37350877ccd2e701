/*
 * Mirrors ids from the generated R.id class as public static final ints with identical names. Each
 * field is assigned from the matching R.id field when the class initializes, so ResourceIds.pager
 * and R.id.pager hold the same value at runtime. The class holds only these constants and has no
 * methods.
 */
package com.wellalor.myCopy;

/**
 * Resource ids.
 */
public final class ResourceIds {
  /**
   * Fields are sorted by plain character code, so uppercase names come first, and action0 precedes
   * actionPanel, which precedes action_bar, because '0' < 'P' < '_'; new entries should keep that
   * order.
   */
  public static final int ALT = R.id.ALT;

  public static final int CTRL = R.id.CTRL;

  public static final int FUNCTION = R.id.FUNCTION;

  public static final int META = R.id.META;

  public static final int SHIFT = R.id.SHIFT;

  public static final int SYM = R.id.SYM;

  /**
   * Each initializer reads an R.id field by name, so renaming or deleting an id in the resources
   * breaks compilation here rather than failing at runtime.
   */
  public static final int action0 = R.id.action0;

  public static final int actionPanel = R.id.actionPanel;

  public static final int action_bar = R.id.action_bar;

  public static final int action_bar_activity_content = R.id.action_bar_activity_content;

  public static final int action_bar_container = R.id.action_bar_container;

  public static final int action_bar_root = R.id.action_bar_root;

  public static final int action_bar_spinner = R.id.action_bar_spinner;

  public static final int action_bar_subtitle = R.id.action_bar_subtitle;

  public static final int action_bar_title = R.id.action_bar_title;

  public static final int action_container = R.id.action_container;

  public static final int action_context_bar = R.id.action_context_bar;

  public static final int action_divider = R.id.action_divider;

  public static final int action_image = R.id.action_image;

  public static final int action_menu_divider = R.id.action_menu_divider;

  public static final int action_menu_presenter = R.id.action_menu_presenter;

  public static final int action_mode_bar = R.id.action_mode_bar;

  public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;

  public static final int action_mode_close_button = R.id.action_mode_close_button;

  public static final int action_text = R.id.action_text;

  public static final int actions = R.id.actions;

  public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;

  public static final int add = R.id.add;

  public static final int adjust_height = R.id.adjust_height;

  public static final int adjust_width = R.id.adjust_width;

  public static final int alertTitle = R.id.alertTitle;

  public static final int all = R.id.all;

  public static final int always = R.id.always;

  public static final int any = R.id.any;

  public static final int async = R.id.async;

  public static final int auto = R.id.auto;

  public static final int back = R.id.back;

  public static final int barrier = R.id.barrier;

  public static final int beginning = R.id.beginning;

  public static final int blocking = R.id.blocking;

  public static final int bottom = R.id.bottom;

  public static final int buttonNext = R.id.buttonNext;

  public static final int buttonPanel = R.id.buttonPanel;

  public static final int cancel_action = R.id.cancel_action;

  public static final int center = R.id.center;

  public static final int center_horizontal = R.id.center_horizontal;

  public static final int center_vertical = R.id.center_vertical;

  public static final int chains = R.id.chains;

  public static final int checkbox = R.id.checkbox;

  public static final int chronometer = R.id.chronometer;

  public static final int clip_horizontal = R.id.clip_horizontal;

  public static final int clip_vertical = R.id.clip_vertical;

  /**
   * The capital B comes straight from the resource name; R.id.close_button would be a different
   * field, and the Java name here matches it exactly so a search finds both.
   */
  public static final int close_Button = R.id.close_Button;

  public static final int collapseActionView = R.id.collapseActionView;

  public static final int container = R.id.container;

  public static final int content = R.id.content;

  public static final int contentPanel = R.id.contentPanel;

  public static final int coordinator = R.id.coordinator;

  public static final int crash_reporting_present = R.id.crash_reporting_present;

  public static final int custom = R.id.custom;

  public static final int customPanel = R.id.customPanel;

  public static final int dark = R.id.dark;

  public static final int decor_content_parent = R.id.decor_content_parent;

  public static final int default_activity_button = R.id.default_activity_button;

  public static final int design_bottom_sheet = R.id.design_bottom_sheet;

  public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;

  public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;

  public static final int design_menu_item_text = R.id.design_menu_item_text;

  public static final int design_navigation_view = R.id.design_navigation_view;

  public static final int dimensions = R.id.dimensions;

  public static final int direct = R.id.direct;

  public static final int disableHome = R.id.disableHome;

  public static final int edit_query = R.id.edit_query;

  public static final int end = R.id.end;

  public static final int end_padder = R.id.end_padder;

  public static final int enterAlways = R.id.enterAlways;

  public static final int enterAlwaysCollapsed = R.id.enterAlwaysCollapsed;

  public static final int exitUntilCollapsed = R.id.exitUntilCollapsed;

  public static final int expand_activities_button = R.id.expand_activities_button;

  public static final int expanded_menu = R.id.expanded_menu;

  public static final int fill = R.id.fill;

  public static final int fill_horizontal = R.id.fill_horizontal;

  public static final int fill_vertical = R.id.fill_vertical;

  public static final int filled = R.id.filled;

  public static final int fixed = R.id.fixed;

  public static final int forever = R.id.forever;

  public static final int front = R.id.front;

  public static final int ghost_view = R.id.ghost_view;

  /**
   * Any id in this class is a valid key for View.setTag(int, Object), which rejects keys that are
   * not application resource ids.
   */
  public static final int glide_custom_view_target_tag = R.id.glide_custom_view_target_tag;

  public static final int gone = R.id.gone;

  public static final int group_divider = R.id.group_divider;

  public static final int groups = R.id.groups;

  public static final int home = R.id.home;

  public static final int homeAsUp = R.id.homeAsUp;

  public static final int icon = R.id.icon;

  public static final int icon_group = R.id.icon_group;

  public static final int icon_only = R.id.icon_only;

  public static final int ifRoom = R.id.ifRoom;

  public static final int image = R.id.image;

  /**
   * Distinct names map to distinct ids, so findViewById(ResourceIds.imageView2) never returns the
   * view whose id is imageView.
   */
  public static final int imageView = R.id.imageView;

  public static final int imageView2 = R.id.imageView2;

  public static final int info = R.id.info;

  public static final int internetConnectionProblemText = R.id.internetConnectionProblemText;

  public static final int invisible = R.id.invisible;

  public static final int italic = R.id.italic;

  public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;

  public static final int labeled = R.id.labeled;

  public static final int largeLabel = R.id.largeLabel;

  public static final int left = R.id.left;

  public static final int light = R.id.light;

  public static final int line1 = R.id.line1;

  public static final int line3 = R.id.line3;

  public static final int linearLayout = R.id.linearLayout;

  public static final int listMode = R.id.listMode;

  public static final int list_item = R.id.list_item;

  public static final int mainText = R.id.mainText;

  public static final int mainToolbar = R.id.mainToolbar;

  public static final int makeImage = R.id.makeImage;

  public static final int masked = R.id.masked;

  public static final int media_actions = R.id.media_actions;

  public static final int message = R.id.message;

  public static final int middle = R.id.middle;

  public static final int mini = R.id.mini;

  public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;

  public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;

  public static final int multiply = R.id.multiply;

  public static final int myAppBar = R.id.myAppBar;

  public static final int myToolbar = R.id.myToolbar;

  public static final int nameStar = R.id.nameStar;

  public static final int navigation_header_container = R.id.navigation_header_container;

  public static final int never = R.id.never;

  public static final int noButton = R.id.noButton;

  public static final int none = R.id.none;

  public static final int normal = R.id.normal;

  public static final int notification_background = R.id.notification_background;

  public static final int notification_main_column = R.id.notification_main_column;

  public static final int notification_main_column_container = R.id.notification_main_column_container;

  public static final int outline = R.id.outline;

  public static final int packed = R.id.packed;

  /**
   * Resource id values can change from one build to the next, so anything that outlives the
   * installed build should store the resource name, not these ints.
   */
  public static final int pager = R.id.pager;

  public static final int parallax = R.id.parallax;

  public static final int parent = R.id.parent;

  public static final int parentPanel = R.id.parentPanel;

  public static final int parent_matrix = R.id.parent_matrix;

  public static final int percent = R.id.percent;

  public static final int pin = R.id.pin;

  public static final int premium_close = R.id.premium_close;

  public static final int preview1 = R.id.preview1;

  public static final int priceText = R.id.priceText;

  public static final int privacy = R.id.privacy;

  public static final int progressBar = R.id.progressBar;

  public static final int progress_circular = R.id.progress_circular;

  public static final int progress_horizontal = R.id.progress_horizontal;

  public static final int radio = R.id.radio;

  public static final int rate_app = R.id.rate_app;

  public static final int refreshButton = R.id.refreshButton;

  public static final int refreshButtonText = R.id.refreshButtonText;

  public static final int refreshButtonView = R.id.refreshButtonView;

  public static final int right = R.id.right;

  public static final int right_icon = R.id.right_icon;

  public static final int right_side = R.id.right_side;

  public static final int saveImageButton = R.id.saveImageButton;

  public static final int save_image_matrix = R.id.save_image_matrix;

  public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;

  public static final int save_scale_type = R.id.save_scale_type;

  public static final int screen = R.id.screen;

  /**
   * findViewById returns null for any of these ids when the current hierarchy has no view with
   * that id, so callers must check the result.
   */
  public static final int screenshotView = R.id.screenshotView;

  public static final int scroll = R.id.scroll;

  public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;

  public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;

  public static final int scrollView = R.id.scrollView;

  public static final int scrollable = R.id.scrollable;

  public static final int search_badge = R.id.search_badge;

  public static final int search_bar = R.id.search_bar;

  public static final int search_button = R.id.search_button;

  public static final int search_close_btn = R.id.search_close_btn;

  public static final int search_edit_frame = R.id.search_edit_frame;

  public static final int search_go_btn = R.id.search_go_btn;

  public static final int search_mag_icon = R.id.search_mag_icon;

  public static final int search_plate = R.id.search_plate;

  public static final int search_src_text = R.id.search_src_text;

  public static final int search_voice_btn = R.id.search_voice_btn;

  public static final int selectButton = R.id.selectButton;

  public static final int selectImage = R.id.selectImage;

  public static final int select_dialog_listview = R.id.select_dialog_listview;

  public static final int selected = R.id.selected;

  public static final int shareImageButton = R.id.shareImageButton;

  public static final int shortcut = R.id.shortcut;

  public static final int showCustom = R.id.showCustom;

  public static final int showHome = R.id.showHome;

  public static final int showTitle = R.id.showTitle;

  public static final int smallLabel = R.id.smallLabel;

  public static final int snackbar_action = R.id.snackbar_action;

  public static final int snackbar_text = R.id.snackbar_text;

  public static final int snap = R.id.snap;

  public static final int snapMargins = R.id.snapMargins;

  public static final int spacer = R.id.spacer;

  public static final int split_action_bar = R.id.split_action_bar;

  public static final int spread = R.id.spread;

  public static final int spread_inside = R.id.spread_inside;

  public static final int src_atop = R.id.src_atop;

  public static final int src_in = R.id.src_in;

  public static final int src_over = R.id.src_over;

  public static final int standard = R.id.standard;

  public static final int start = R.id.start;

  /**
   * This class adds no constant-ness of its own, so whether a field can serve as a switch case
   * label depends on whether the R.id field it copies is a compile-time constant.
   */
  public static final int startButton = R.id.startButton;

  public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;

  public static final int stretch = R.id.stretch;

  public static final int submenuarrow = R.id.submenuarrow;

  public static final int submit_area = R.id.submit_area;

  public static final int tabDots = R.id.tabDots;

  public static final int tabMode = R.id.tabMode;

  public static final int tag_transition_group = R.id.tag_transition_group;

  public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;

  public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;

  public static final int text = R.id.text;

  public static final int text2 = R.id.text2;

  public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;

  public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;

  public static final int textStart = R.id.textStart;

  public static final int text_input_password_toggle = R.id.text_input_password_toggle;

  public static final int textinput_counter = R.id.textinput_counter;

  public static final int textinput_error = R.id.textinput_error;

  public static final int textinput_helper_text = R.id.textinput_helper_text;

  public static final int time = R.id.time;

  public static final int title = R.id.title;

  public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;

  public static final int title_template = R.id.title_template;

  public static final int top = R.id.top;

  public static final int topPanel = R.id.topPanel;

  public static final int touch_outside = R.id.touch_outside;

  public static final int transition_current_scene = R.id.transition_current_scene;

  public static final int transition_layout_save = R.id.transition_layout_save;

  public static final int transition_position = R.id.transition_position;

  public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;

  public static final int transition_transform = R.id.transition_transform;

  public static final int uniform = R.id.uniform;

  public static final int unlabeled = R.id.unlabeled;

  public static final int up = R.id.up;

  public static final int useLogo = R.id.useLogo;

  public static final int view_offset_helper = R.id.view_offset_helper;

  public static final int visible = R.id.visible;

  public static final int wide = R.id.wide;

  public static final int withText = R.id.withText;

  public static final int wrap = R.id.wrap;

  public static final int wrap_content = R.id.wrap_content;

  /**
   * yesButton and noButton are separate ids, so a shared click handler has to compare the clicked
   * view's id against each one.
   */
  public static final int yesButton = R.id.yesButton;

  public static final int youLookLikeText = R.id.youLookLikeText;
}
