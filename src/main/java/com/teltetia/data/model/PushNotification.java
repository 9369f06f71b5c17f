package com.teltetia.data.model;

import android.content.Context;
import android.text.format.DateUtils;

import com.teltetia.R;
import com.teltetia.ui.adapter.CalendarAdapter;
import com.teltetia.util.DateFormats;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.Getter;
import lombok.Setter;
import org.parceler.Parcel;

/**
 * The type Push notification.
 */
@Parcel
@Getter
@Setter
public class PushNotification {

    /**
     * update_at, starts_at and ends_at are kept as raw strings and parsed again on every getter
     * call.
     */
    String type, structure_id, structure_name, topic_id, questionId, referenceChannelId, update_at, starts_at, ends_at, room_name, event_id;
    String avatarUrl, title, preview, message, text, essage, author_name, authorName, authorAvatarUrl, callee_id;

    /**
     * The Unread.
     */
    int unread;

    /**
     * The Sharings.
     */
    Sharing sharings;
    String caller_name, caller_avatar, target_name, target_avatar;

    /**
     * Gets author avatar url.
     *
     * @return the author avatar url
     */
    public String getAuthorAvatarUrl() {
        return this.authorAvatarUrl;
    }

    /**
     * Sets author avatar url.
     *
     * @param authorAvatarUrl the author avatar url
     */
    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    /**
     * Is news boolean.
     *
     * @return the boolean
     */
    public boolean isNews() {
        // The type must be exactly "news": the match is case-sensitive and false for a null type.
        return "news".equals(type);
    }

    /**
     * Gets sharings.
     *
     * @return the sharings
     */
    public Sharing getSharings() {
        return this.sharings;
    }

    /**
     * Sets sharings.
     *
     * @param sharings the sharings
     */
    public void setSharings(Sharing sharings) {
        this.sharings = sharings;
    }

    /**
     * Instantiates a new Push notification.
     */
    public PushNotification() {
    }

    /**
     * Instantiates a new Push notification.
     *
     * @param type  the type
     * @param title the title
     */
    public PushNotification(String type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Gets sent date.
     *
     * @return the sent date
     */
    public Date getSentDate() {
        try {
            // Returns null when update_at cannot be parsed, so callers must handle a missing sent
            // date.
            return DateFormats.parseISO8601(this.update_at);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Gets start date.
     *
     * @return the start date
     */
    public Date getStartDate() {
        try {
            // A null starts_at yields null without parsing; only a non-null value that fails the
            // ISO 8601 parse reaches the fallback below.
            return this.starts_at != null ? DateFormats.parseISO8601(this.starts_at) : null;
        } catch (ParseException e) {
            try {
                // Fallback for timestamps with no zone or fraction, such as "2020-03-05T14:30:00",
                // read in the device's default time zone. Locale.ENGLISH keeps parsing the same
                // whatever the device language.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                if (this.starts_at != null) {
                    return format.parse(this.starts_at);
                } else {
                    return null;
                }
            } catch (ParseException pe) {
                return null;
            } catch (Exception e1) {
                // Any other failure from the fallback parse also yields null, so this getter never
                // throws.
                return null;
            }
        }
    }

    /**
     * Gets end date.
     *
     * @return the end date
     */
    public Date getEndDate() {
        try {
            // Unlike getStartDate, there is no null check on ends_at here, so a null value goes
            // straight to the parser.
            return DateFormats.parseISO8601(this.ends_at);
        } catch (ParseException e) {
            try {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                // Same fallback pattern as getStartDate. Any exception ends in a null return.
                return format.parse(this.ends_at);
            } catch (ParseException pe) {
                return null;
            } catch (Exception e1) {
                return null;
            }
        }
    }

    /**
     * Gets event date summary.
     *
     * @param context the context
     * @return the event date summary
     */
    public String getEventDateSummary(final Context context) {
        final Date startDate = getStartDate();
        if (startDate != null) {
            Date endDate = getEndDate();
            if (endDate != null) {
                int formatFlags = DateUtils.FORMAT_ABBREV_ALL;
                // The date is shown only when the event does not start today. A start later today
                // shows just the time range.
                if (!DateUtils.isToday(startDate.getTime())) {
                    formatFlags |= DateUtils.FORMAT_SHOW_DATE;
                }
                // The time is shown only when start and end fall on the same day. Multi-day events
                // show dates alone, for example "Mar 5 – 7".
                if (CalendarAdapter.isSameDay(startDate, endDate)) {
                    formatFlags |= DateUtils.FORMAT_SHOW_TIME;
                }
                return DateUtils.formatDateRange(context, startDate.getTime(), endDate.getTime(), formatFlags);
            }

            // With no end date, only the abbreviated start is shown, and without the date or time
            // flags computed above.
            return DateUtils.formatDateTime(context, startDate.getTime(), DateUtils.FORMAT_ABBREV_ALL);
        }
        // An empty string, never null, when no start date can be parsed.
        return "";
    }

    /**
     * Gets event ticker.
     *
     * @param context the context
     * @return the event ticker
     */
    public String getEventTicker(final Context context) {
        final Date startDate = getStartDate();
        if (startDate != null) {
            Date endDate = getEndDate();
            if (endDate != null) {
                // Same flag rules as getEventDateSummary, but only the start instant is formatted
                // into the "from" ticker string.
                int formatFlags = DateUtils.FORMAT_ABBREV_ALL;
                if (!DateUtils.isToday(startDate.getTime())) {
                    formatFlags |= DateUtils.FORMAT_SHOW_DATE;
                }
                if (CalendarAdapter.isSameDay(startDate, endDate)) {
                    formatFlags |= DateUtils.FORMAT_SHOW_TIME;
                }
                // The end date only chooses this string over the "on" one; its value is never
                // formatted.
                return context.getString(R.string.ticker_new_event_from,
                        DateUtils.formatDateTime(context, startDate.getTime(), formatFlags));
            }

            return context.getString(R.string.ticker_new_event_on,
                    DateUtils.formatDateTime(context, startDate.getTime(), DateUtils.FORMAT_ABBREV_ALL));
        }
        return "";
    }
}
