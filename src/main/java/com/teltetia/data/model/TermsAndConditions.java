/*
 * Holds terms-and-conditions texts fetched from the server and renders them as styled HTML for
 * display. The Parcel constructor and writeToParcel carry only title, iReadTheText, iAccept, text
 * and id, in that order. A parcelled copy therefore has null parentsConditions and authorization
 * and a false isThirdParty. getTextByGroup chooses between the plain title-and-text layout and
 * getFormattedString, which consults the Global singleton's account type and current user to
 * decide whether authorization and parentsConditions go above the title.
 */
package com.teltetia.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.teltetia.global.Global;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * POJO for Terms and Conditions that is fetched from server
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TermsAndConditions extends BaseModel {

    private String title;
    private String iReadTheText;
    private String iAccept;
    private String text;
    private String parentsConditions;
    private String authorization;
    private boolean isThirdParty;

    /**
     * The inherited id is read here directly, last, to match writeToParcel, without going through
     * a super(in) call.
     */
    private TermsAndConditions(Parcel in) {
        title = in.readString();
        iReadTheText = in.readString();
        iAccept = in.readString();
        text = in.readString();
        id = in.readString();
    }

    public static final Parcelable.Creator<TermsAndConditions> CREATOR = new Parcelable.Creator<TermsAndConditions>() {
        @Override
        public TermsAndConditions createFromParcel(Parcel in) {
            return new TermsAndConditions(in);
        }

        @Override
        public TermsAndConditions[] newArray(int size) {
            return new TermsAndConditions[size];
        }
    };

    public TermsAndConditions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(iReadTheText);
        dest.writeString(iAccept);
        dest.writeString(text);
        dest.writeString(id);
    }

    /**
     * Return formatted text
     *
     * @return text
     */
    public CharSequence getTextByGroup(boolean isTeltetia){
        // With isTeltetia true the result is always the title heading plus text. With false it
        // depends on account type and guardian status inside getFormattedString.
        return isTeltetia ? getFormattedText() : getFormattedString();
    }

    public CharSequence getFormattedString() {
        // For Teltetia or Babilou accounts that are not guardians only title and text are shown;
        // every other case puts authorization and parentsConditions above them. This needs a
        // current account with a user loaded.
        if ((Global.getInstance().isTeltetia() || Global.getInstance().isBabilou())
                && !Global.getInstance().getUserManager().getCurrentAccount().getUser().isGuardian())
            return Html.fromHtml(String.format("<span style=\"font-family: Arial; font-size: 14.0\";><h1>%s</h1>%s</span>"
                    , title, text));
        else
            return Html.fromHtml(String.format("<span style=\"font-family: Arial; font-size: 14.0\";><h1>%s</h1>%s<h1>%s</h1>%s</span>"
                    , authorization, parentsConditions, title, text));
    }

    /**
     * String.format turns a null title or text into the literal word null inside the markup.
     */
    public CharSequence getFormattedText() {
        return Html.fromHtml(String.format("<span style=\"font-family: Arial; font-size: 14.0\";><h1>%s</h1>%s</span>"
                , title, text));
    }

    /**
     * Shows only the body text in the same font wrapper, with no heading, so title is ignored.
     */
    public CharSequence getAboutFormattedText() {
        return Html.fromHtml(String.format("<span style=\"font-family: Arial; font-size: 14.0\";>%s</span>"
                , text));
    }
}
