/*
 * Groups the integer resource ids for the card and list holders into three nested classes. These
 * are value ids, layout ids passed to LayoutInflater.inflate, and view ids passed to findViewById.
 */
package ua.com.obrovan.cardids;

@SuppressWarnings("unused")
public final class CardIds {

    public static final class CardValueIds {
        public static final int firstValueId = 2131755260;
        public static final int secondValueId = 2131755261;
        public static final int thirdValueId = 2131755262;
    }

    /**
     * CardBinding inflates cardLayoutId, and ListBinding inflates listLayoutId.
     */
    public static final class CardLayoutIds {
        public static final int cardLayoutId = 2131492979;
        public static final int listLayoutId = 2131492980;
    }

    /**
     * CardBinding looks up titleCardViewId, contentLayoutId and textViewId, and ListBinding looks
     * up the other five. Each must exist in the matching layout, or bind throws.
     */
    public static final class CardViewIds {
        public static final int cardViewId = 2131296370;
        public static final int titleCardViewId = 2131296381;
        public static final int contentLayoutId = 2131296434;
        public static final int firstIconId = 2131296485;
        public static final int secondIconId = 2131296570;
        public static final int thirdIconId = 2131296599;
        public static final int fourthIconId = 2131296730;
        public static final int textViewId = 2131296865;
    }
}
