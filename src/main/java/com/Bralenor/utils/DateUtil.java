package com.Bralenor.utils;

import com.Bralenor.models.cart.AdvanceOrderTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts shown to the user.
 */
public final class DateUtil {

    /** Input forms an ETA can arrive in, tried in this order. */
    private static final String[] ETA_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "HH:mm:ss", "HH:mm"
    };

    private DateUtil() {
    }

    /** An order time in epoch milliseconds as "dd MMM yyyy, hh:mm a", e.g. "05 Mar 2024, 07:30 PM". */
    public static String formatOrderDate(long timeStampMillis) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(timeStampMillis));
    }

    /**
     * An ETA such as "2024-03-05T19:45:00" or "19:45" as "hh:mm a" ("07:45 PM"). A value in no
     * known form is returned unchanged.
     */
    public static String formatEta(String eta) {
        if (eta == null) {
            return null;
        }
        String value = eta.trim();
        for (String pattern : ETA_PATTERNS) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
            in.setLenient(false);
            try {
                Date date = in.parse(value);
                if (date != null && in.format(date).equals(value)) {
                    return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
                }
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return eta;
    }

    /** An order's time stamp (epoch milliseconds) as shown beside its number: "05 Mar 2024, 07:30 PM". */
    public static String formatOrderTimeStamp(long timeStampMillis) {
        return formatOrderDate(timeStampMillis);
    }

    /** A scheduled delivery time (epoch milliseconds) as "05 Mar, 07:30 PM". */
    public static String formatDeliveryTime(long timeMillis) {
        return new SimpleDateFormat("dd MMM, hh:mm a", Locale.ENGLISH).format(new Date(timeMillis));
    }

    // feedback

    /** A day in epoch milliseconds as "dd MMM yyyy", e.g. "05 Mar 2024". */
    public static String formatDate(long timeStampMillis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(timeStampMillis));
    }

    /** The same for epoch milliseconds given as text; text that is not a number is returned unchanged. */
    public static String formatDate(String timeStampMillis) {
        try {
            return formatDate(Long.parseLong(timeStampMillis.trim()));
        } catch (NumberFormatException e) {
            return timeStampMillis;
        }
    }

    /** Epoch milliseconds as "dd MMM yyyy, hh:mm a". */
    public static String formatDateTime(long timeStampMillis) {
        return formatOrderDate(timeStampMillis);
    }

    /** Epoch milliseconds as "hh:mm a", e.g. "07:30 PM". */
    public static String formatTime(long timeStampMillis) {
        return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(timeStampMillis));
    }

    /** Whether the moment (epoch milliseconds) has passed. */
    public static boolean isDateExpired(long timeMillis) {
        return timeMillis < System.currentTimeMillis();
    }

    // cart

    private static final long SLOT_MILLIS = 30 * 60_000L;

    /**
     * The half-hour slots from start to end (epoch milliseconds): each labelled with its time
     * ("07:30 PM", in day), with its start and end in seconds and its start in seconds as text
     * (conVertedTime, what an advance order sends). Null when no slot fits.
     */
    public static ArrayList<AdvanceOrderTime.Data> getTimeSlots(long startMillis, long endMillis) {
        ArrayList<AdvanceOrderTime.Data> slots = new ArrayList<>();
        for (long t = startMillis; t + SLOT_MILLIS <= endMillis; t += SLOT_MILLIS) {
            AdvanceOrderTime.Data slot = new AdvanceOrderTime.Data();
            slot.day = formatTime(t);
            slot.startTime = t / 1000;
            slot.endTime = (t + SLOT_MILLIS) / 1000;
            slot.conVertedTime = String.valueOf(t / 1000);
            slots.add(slot);
        }
        return slots.isEmpty() ? null : slots;
    }

    /** The half-hour slots of one day's window (its start and end in seconds); empty when none fits. */
    public static ArrayList<AdvanceOrderTime.Data> getTimeSlots(AdvanceOrderTime.Data day) {
        ArrayList<AdvanceOrderTime.Data> slots = getTimeSlots(day.startTime * 1000L, day.endTime * 1000L);
        return slots == null ? new ArrayList<>() : slots;
    }

    /** Whether the time (epoch milliseconds) is already past. */
    public static boolean isTimePassed(long timeMillis) {
        return timeMillis < System.currentTimeMillis();
    }

    public static boolean isPastTime(long timeMillis) {
        return isTimePassed(timeMillis);
    }
}
