/*
 * The data-binding mapper that a Gradle build generates for the app's binding layouts; written here for the
 * Maven build. DataBindingUtil creates it by this name.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.lanvavel.moonlight.BR;
import com.lanvavel.moonlight.R;
import com.lanvavel.moonlight.databinding.*;

import java.util.HashMap;

/**
 * Turns a binding layout's id and its root view's tag into the matching generated binding class.
 * The two static tables below answer the reverse questions: a tag to a layout id, and a BR id to
 * its name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are the exact tags that the roots of the binding layouts carry, in the form
   * "layout/<layout name>_0". Values are the layout resource ids. getLayoutId reads this table.
   * Each key must stay equal to the tag string tested for the same layout in getDataBinder.
   */
  private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<String, Integer>();

  /**
   * The reverse of the BR constants, from id to name. SparseArray.get returns null for an id that
   * was never put, and convertBrIdToString passes that null on.
   */
  private static final SparseArray<String> BR_NAMES = new SparseArray<String>();

  static {
    // The 17 layouts listed here are the same 17 that getDataBinder handles. A layout added here
    // but not given a branch there gets null from getDataBinder, even though getLayoutId resolves
    // its tag.
    LAYOUT_IDS.put("layout/activity_login_0", R.layout.activity_login);
    LAYOUT_IDS.put("layout/fragment_account_0", R.layout.fragment_account);
    LAYOUT_IDS.put("layout/fragment_bank_0", R.layout.fragment_bank);
    LAYOUT_IDS.put("layout/fragment_bank_transaction_result_0", R.layout.fragment_bank_transaction_result);
    LAYOUT_IDS.put("layout/fragment_confirm_intro_replay_0", R.layout.fragment_confirm_intro_replay);
    LAYOUT_IDS.put("layout/fragment_end_beta_0", R.layout.fragment_end_beta);
    LAYOUT_IDS.put("layout/fragment_menu_journal_replay_chapter_0", R.layout.fragment_menu_journal_replay_chapter);
    LAYOUT_IDS.put("layout/fragment_popup_prompt_finalize_registration_0", R.layout.fragment_popup_prompt_finalize_registration);
    LAYOUT_IDS.put("layout/fragment_popup_prompt_pub_reward_0", R.layout.fragment_popup_prompt_pub_reward);
    LAYOUT_IDS.put("layout/fragment_popup_prompt_storyline_end_0", R.layout.fragment_popup_prompt_storyline_end);
    LAYOUT_IDS.put("layout/fragment_popup_prompt_wallet_empty_0", R.layout.fragment_popup_prompt_wallet_empty);
    LAYOUT_IDS.put("layout/fragment_popup_wallet_empty_0", R.layout.fragment_popup_wallet_empty);
    LAYOUT_IDS.put("layout/fragment_pub_reward_0", R.layout.fragment_pub_reward);
    LAYOUT_IDS.put("layout/fragment_register_complete_0", R.layout.fragment_register_complete);
    LAYOUT_IDS.put("layout/fragment_register_email_and_login_0", R.layout.fragment_register_email_and_login);
    LAYOUT_IDS.put("layout/fragment_wait_next_chapter_0", R.layout.fragment_wait_next_chapter);
    LAYOUT_IDS.put("layout/layout_loader_live2d_0", R.layout.layout_loader_live2d);
    // Each name must match its BR field. If a BR id is put twice, the later name replaces the
    // earlier one, because SparseArray keeps one value per key.
    BR_NAMES.put(BR._all, "_all");
    BR_NAMES.put(BR.active, "active");
    BR_NAMES.put(BR.chapter, "chapter");
    BR_NAMES.put(BR.content, "content");
    BR_NAMES.put(BR.context, "context");
    BR_NAMES.put(BR.downloadProgress, "downloadProgress");
    BR_NAMES.put(BR.freeAmount, "freeAmount");
    BR_NAMES.put(BR.isDisconnecting, "isDisconnecting");
    BR_NAMES.put(BR.isFreeLevel, "isFreeLevel");
    BR_NAMES.put(BR.mPlayerData, "mPlayerData");
    BR_NAMES.put(BR.marketing, "marketing");
    BR_NAMES.put(BR.name, "name");
    BR_NAMES.put(BR.progress, "progress");
    BR_NAMES.put(BR.remoteConfigService, "remoteConfigService");
    BR_NAMES.put(BR.unzipProgess, "unzipProgess");
    BR_NAMES.put(BR.vampireName, "vampireName");
    BR_NAMES.put(BR.isFastRegister, "isFastRegister");
  }

  /**
   * The constructor is package-private, so only code in androidx.databinding can call it.
   */
  DataBinderMapperImpl() {
  }

  /**
   * The branch is chosen by layoutId, and then the root view's tag must equal that layout's tag
   * string. For example, layoutId R.layout.fragment_bank with tag "layout/fragment_bank_0" gives a
   * new FragmentBankBindingImpl. The same layoutId with tag "layout/fragment_account_0" throws
   * IllegalArgumentException. Every call builds a new binding object.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    // A missing tag throws before layoutId is looked at. So even a layout id this mapper does not
    // know fails here instead of returning null.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (layoutId == R.layout.activity_login) {
      // The tag is compared with equals, so a tag that is not a String never matches and ends in
      // the exception below.
      if ("layout/activity_login_0".equals(tag)) {
        return new ActivityLoginBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_account) {
      if ("layout/fragment_account_0".equals(tag)) {
        return new FragmentAccountBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_account is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_bank) {
      if ("layout/fragment_bank_0".equals(tag)) {
        return new FragmentBankBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_bank is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_bank_transaction_result) {
      if ("layout/fragment_bank_transaction_result_0".equals(tag)) {
        return new FragmentBankTransactionResultBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_bank_transaction_result is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_confirm_intro_replay) {
      if ("layout/fragment_confirm_intro_replay_0".equals(tag)) {
        return new FragmentConfirmIntroReplayBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_confirm_intro_replay is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_end_beta) {
      if ("layout/fragment_end_beta_0".equals(tag)) {
        return new FragmentEndBetaBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_end_beta is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_menu_journal_replay_chapter) {
      if ("layout/fragment_menu_journal_replay_chapter_0".equals(tag)) {
        return new FragmentMenuJournalReplayChapterBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_menu_journal_replay_chapter is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_popup_prompt_finalize_registration) {
      if ("layout/fragment_popup_prompt_finalize_registration_0".equals(tag)) {
        return new FragmentPopupPromptFinalizeRegistrationBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_popup_prompt_finalize_registration is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_popup_prompt_pub_reward) {
      if ("layout/fragment_popup_prompt_pub_reward_0".equals(tag)) {
        return new FragmentPopupPromptPubRewardBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_popup_prompt_pub_reward is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_popup_prompt_storyline_end) {
      if ("layout/fragment_popup_prompt_storyline_end_0".equals(tag)) {
        return new FragmentPopupPromptStorylineEndBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_popup_prompt_storyline_end is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_popup_prompt_wallet_empty) {
      if ("layout/fragment_popup_prompt_wallet_empty_0".equals(tag)) {
        return new FragmentPopupPromptWalletEmptyBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_popup_prompt_wallet_empty is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_popup_wallet_empty) {
      if ("layout/fragment_popup_wallet_empty_0".equals(tag)) {
        return new FragmentPopupWalletEmptyBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_popup_wallet_empty is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_pub_reward) {
      if ("layout/fragment_pub_reward_0".equals(tag)) {
        return new FragmentPubRewardBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_pub_reward is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_register_complete) {
      if ("layout/fragment_register_complete_0".equals(tag)) {
        return new FragmentRegisterCompleteBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_register_complete is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_register_email_and_login) {
      if ("layout/fragment_register_email_and_login_0".equals(tag)) {
        return new FragmentRegisterEmailAndLoginBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_register_email_and_login is invalid. Received: " + tag);
    } else if (layoutId == R.layout.fragment_wait_next_chapter) {
      if ("layout/fragment_wait_next_chapter_0".equals(tag)) {
        return new FragmentWaitNextChapterBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for fragment_wait_next_chapter is invalid. Received: " + tag);
    } else if (layoutId == R.layout.layout_loader_live2d) {
      if ("layout/layout_loader_live2d_0".equals(tag)) {
        return new LayoutLoaderLive2dBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for layout_loader_live2d is invalid. Received: " + tag);
    }
    // A layout id with none of the branches above gives null rather than an exception, but only
    // when the view has a tag.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No binding layout has a <merge> root.
    return null;
  }

  /**
   * This is the reverse lookup from a tag to a layout id. For example, "layout/fragment_bank_0"
   * gives R.layout.fragment_bank, while "layout/fragment_bank_1" or a null tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer id = LAYOUT_IDS.get(tag);
    // The explicit null check is needed because unboxing a missing Integer straight to int would
    // throw NullPointerException.
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For example, id 9 gives "mPlayerData", and id 17, which has no entry, gives null.
    return BR_NAMES.get(localId);
  }
}
