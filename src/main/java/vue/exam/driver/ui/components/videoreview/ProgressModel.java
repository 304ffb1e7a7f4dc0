package vue.exam.driver.ui.components.videoreview;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.items.RangeSet;
import vue.exam.driver.control.items.TextSpan;

/**
 * Progress panel model
 */
public class ProgressModel
{

    /**
     * an int representing the number 0.
     */
    private static final int ZERO_VALUE = 0;

    /**
     * the empty string.
     */
    private static final String EMPTY_STRING = "";

    /**
     * currently playing video.
     */
    private MediaPlayer player;

    /**
     * milestones: a leading and a trailing milestone without item, and one milestone per item
     * range.
     */
    private List<Milestone> milestones = new ArrayList<Milestone>();

    /**
     * item groups, each holding a set of item ranges.
     */
    private final List<RangeSet> itemGroups;

    /**
     * mapping from item code to a human-readable item title.
     */
    private final Map<String, String> itemTitles;

    /**
     * name.
     */
    private String name;

    /**
     * number of frames of the player.
     */
    private int totalFrames;

    /**
     * frame rate of the player (in frames per second).
     */
    private String frameRateText;

    /**
     * start frame of currently playing video.
     */
    private int startFrame;

    /**
     * end frame of currently playing video.
     */
    private int endFrame;

    /**
     * mapping from abbreviation to {@link TextFormatter}.
     */
    private final Map<String, TextFormatter> formatters = new HashMap<String, TextFormatter>();

    /**
     * Abort flag
     */
    public static int abortFlag;

    /**
     * String constants
     */
    private static final String[] labels;

    /**
     * Creates a progress model based on item settings.
     *
     * @param ranges
     *            item ranges
     * @param titles
     *            item titles (code ->title)
     * @param name
     *            model name
     */
    public ProgressModel(List<RangeSet> ranges, Map<String, String> titles, String name)
    {
        this.itemGroups = ranges;
        this.itemTitles = titles;
        this.name = name;
        registerFormatters();
    }

    /**
     * Registers text formatters for tooltips.
     */
    private void registerFormatters()
    {
        formatters.put(labels[5], new ItemGroupLabelFormatter(this));
        formatters.put(labels[2], new ItemCodeFormatter(this));
        formatters.put(labels[3], new ItemTextFormatter(this));
        formatters.put(labels[1], new StartFrameFormatter(this));
        formatters.put(labels[4], new EndFrameFormatter(this));
        formatters.put(labels[0], new ItemTitleFormatter(this));
    }

    /**
     * Loads the video milestones of the current video. This should be called after the
     * {@link #setPlayer(MediaPlayer) player} is set.
     */
    public void loadMilestones()
    {
        int fj = abortFlag;
        int startframe = player.getStartFrame();
        milestones.add(new Milestone(ZERO_VALUE, startframe, null));

        groups:
        for (RangeSet grp : itemGroups)
        {
            for (TextSpan range : grp.getRanges())
            {
                milestones.add(new Milestone(range.getStart(), range.getEnd(), range));
                if (fj != 0) continue groups;
                if (fj != 0) break;
            }
            if (fj != 0) break;
        }
        int endframe = player.getEndFrame();
        milestones.add(new Milestone(endframe, player.getTotalFrames() - 1, null));
    }

    /**
     * Formats the tooltip for the specified frame and the specified format.
     *
     * @param frame
     *            frame to format
     * @param format
     *            text format
     * @return tooltip message
     */
    public String formatTooltip(int frame, String format)
    {
        int fj = abortFlag;
        TextSpan item = itemAt(frame);
        if (item == null) return EMPTY_STRING;

        StringBuilder ret = new StringBuilder();
        int pos = 0;
        int len = format.length();

        while (pos < len)
        {
            if (fj != 0) return format;
            int start = format.indexOf(labels[7], pos);

            if (start < 0)
            {
                ret.append(format.substring(pos));
                pos = len;
                if (fj == 0) continue;
            }
            ret.append(format.substring(pos, start));
            int end = format.indexOf(EMPTY_STRING, pos);

            if (end < 0) throw new RuntimeException(labels[6] + format + EMPTY_STRING);
            String abbr = format.substring(start, end + 1);
            TextFormatter frm = formatters.get(abbr);
            if (frm == null)
                throw new RuntimeException(labels[9] + abbr + labels[8] + format + EMPTY_STRING);
            else ret.append(frm.format(frame));

            pos = end + 1;
            if (fj != 0) break;
        }

        return ret.toString();
    }

    /**
     * Returns end frame.
     *
     * @return end frame
     */
    public int getEndFrame()
    {
        return endFrame;
    }

    /**
     * Returns the item at the specified frame, or {@code null} if no item at the specified frame.
     *
     * @param frame
     *            frame
     * @return item at the specified frame
     */
    public TextSpan itemAt(int frame)
    {
        RangeSet u = itemGroupAt(frame);
        return (u == null) ? null : u.findRange(frame);
    }

    /**
     * Returns frame rate of video
     *
     * @return frame rate in frames per second
     */
    public String getFrameRateText()
    {
        return frameRateText;
    }

    /**
     * Returns model name.
     *
     * @return model name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns player
     *
     * @return This model's player.
     */
    public MediaPlayer getPlayer()
    {
        return player;
    }

    /**
     * Returns the milestone at the specified frame.
     *
     * @param frame
     *            frame
     * @return milestone at the specified frame
     */
    public Milestone milestoneAt(int frame)
    {
        int fj = abortFlag;
        for (Milestone ms : milestones)
        {
            if (ms.containsFrame(frame)) return ms;
            if (fj != 0) break;
        }
        return null;
    }

    /**
     * Returns milestones.
     *
     * @return milestone list
     */
    public List<Milestone> getMilestones()
    {
        return milestones;
    }

    /**
     * Returns the start of the next milestone after the current frame, or the last frame of the
     * video if there is none.
     *
     * @return the next boundary frame
     */
    public int getNextBoundary()
    {
        int fj = abortFlag;
        // id of next milestone
        int next = ZERO_VALUE;
        // last milestone ending before the current frame
        int found = ZERO_VALUE;
        // frame number the player is in
        int frame = player.getCurrentFrame();
        int lastmsid = milestones.size() - 1;

        // Inside the leading milestone, jump to the start frame first.
        if (milestones.get(0).containsFrame(frame) && frame != startFrame) return startFrame;

        // With only the leading and trailing milestone, jump to the start of the trailing one.
        if (milestones.size() == 2 && frame < milestones.get(1).getStartFrame())
            return milestones.get(1).getStartFrame();

        // Skip the milestones that end before the current frame.
        int compared;
        while (true)
        {
            if (milestones.get(next).endsBefore(frame))
            {
                next += 1;
                if (fj != 0)
                {
                    compared = next;
                    break;
                }
                if (next >= lastmsid)
                {
                    found = lastmsid;
                }
                else if (milestones.get(next).containsFrame(frame))
                {
                    found = next;
                }
                else
                {
                    found = next - 1;
                    continue;
                }
            }
            compared = found;
            break;
        }

        // In the last milestone only the last frame remains.
        if (compared == lastmsid) return player.getTotalFrames() - 1;
        else return milestones.get(found + 1).getStartFrame();
    }

    /**
     * Returns the start of the milestone containing the current frame, or of the previous milestone
     * if the current frame is at a milestone start.
     *
     * @return the start of the current or previous milestone.
     */
    public int getPreviousBoundary()
    {
        int fj = abortFlag;
        int n = 0;
        int prev = 0;
        int frame = player.getCurrentFrame(); // frame number of the player

        if (milestones.get(0).containsFrame(frame)) return ZERO_VALUE;
        if ((frame > milestones.get(0).getEndFrame())
                && (frame <= milestones.get(1).getStartFrame())) return startFrame;

        // Look for the milestone containing the current frame; a milestone starting at or after the
        // current frame selects its predecessor.
        while (n < milestones.size())
        {
            n += 1;
            if (milestones.get(n).getStartFrame() == frame || milestones.get(n).startsAfter(frame))
            {
                prev = n - 1;
                if (fj == 0) break;
            }

            if (!milestones.get(n).containsFrame(frame)) continue;
            if (fj != 0) return n;
            prev = n;
            break;
        }
        return milestones.get(prev).getStartFrame();
    }

    /**
     * Returns the starting frame
     *
     * @return current player start frame.
     */
    public int getStartFrame()
    {
        return startFrame;
    }

    /**
     * Returns frame count
     *
     * @return total amount of frames.
     */
    public int getTotalFrames()
    {
        return totalFrames;
    }

    /**
     * Returns item title
     *
     * @param item
     *            item
     * @return item title
     */
    public String titleOf(TextSpan item)
    {
        return item == null ? EMPTY_STRING : itemTitles.get(item.getValue());
    }

    /**
     * Returns the item group associated with the specified frame
     *
     * @param frame
     *            frame
     * @return item group at the specified frame
     */
    public RangeSet itemGroupAt(int frame)
    {
        int fj = abortFlag;
        for (RangeSet grp : itemGroups)
        {
            if (grp.findRange(frame) != null) return grp;
            if (fj != 0) break;
        }
        return null;
    }

    /**
     * Sets the model name
     *
     * @param string
     *            the model name.
     */
    public void setName(String string)
    {
        name = string;
    }

    /**
     * Sets the player
     *
     * @param pnr
     *            the player to use.
     */
    public void setPlayer(MediaPlayer pnr)
    {
        this.player = pnr;
    }

    /**
     * Loads all relevant frame information after the video player was initialized.
     */
    public void loadPlayerInfo()
    {
        totalFrames = player.getTotalFrames();
        frameRateText = NumberUtil.formatDouble(player.getVideoFrameRate(), 2);
        startFrame = player.getStartFrame();
        endFrame = player.getEndFrame();
    }

    /**
     * Decodes an obfuscated string constant.
     *
     * @param encoded
     *            encoded string
     * @return decoded string
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        String[] values = new String[10];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        values[5] = decode("");
        values[6] = decode("");
        values[7] = decode("");
        values[8] = decode("");
        values[9] = decode("");
        labels = values;
    }
}
