/*
 * Pairs each channel constant with a channel id and a tab position; ids do not follow position
 * order, e.g. position 0 gives id 21, and fromPosition returns null for an unlisted position such
 * as 11.
 */
package app.common.model;

import androidx.annotation.Nullable;

public enum ChannelType {
    XUAN_HUAN(21, 0),
    QI_HUAN(1, 1),
    XIAN_XIA(2, 2),
    DU_SHI(4, 3),
    XIAN_SHI(15, 4),
    JUN_SHI(6, 5),
    LI_SHI(5, 6),
    YOU_XI(7, 7),
    TI_YU(8, 8),
    KE_HUAN(9, 9),
    XUAN_YI(10, 10);

    public final int channelId;
    public final int position;

    private ChannelType(int channelId, int position) {
        this.channelId = channelId;
        this.position = position;
    }

    @Nullable
    public static ChannelType fromPosition(int position) {
        for (ChannelType t : ChannelType.values()) {
            if (t.position == position) {
                return t;
            }
        }
        return null;
    }
}
