/*
 * Models a hotspot response: a set of clicked points, each tagged with the region that contains
 * it. The constructor binds the shared PointSetModel to the question node. It then copies the
 * model's regions, fallback region, counts, flags and result type, plus a validator built with
 * this item as context. A non-empty id from the model is replayed through setHint to restore
 * earlier points. Points enter in two ways: setPoints tags raw points, and setHint parses
 * serialized triples and requires each stated region to match the region found for the point.
 * getValue, getPrefix and getResponses read the list back; the first two sort it in place
 * beforehand.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.inputs.PointSetInput;

public final class HotspotItem extends BaseResponseModel implements ValidationContext {
    private static final String pairSeparator = "";
    private static final String pointSeparator = "";
    /**
     * Regions are searched in list order by findArea and findAreaId, so where regions overlap the
     * earlier one wins.
     */
    private final List<HotSpotRegion> areas;
    /**
     * Region assigned to any point that no listed region contains; isValidResponse also accepts
     * its name.
     */
    private final HotSpotRegion defaultArea;
    /**
     * Current response points, each paired with its region. setHint and setPoints clear and refill
     * this list, and getValue and getPrefix reorder it in place.
     */
    private final List<SortedPoint> points;
    private final Boolean allowsReset;
    private final Boolean allowsSkip;
    private final int maxCount;
    /**
     * Together with maxCount, this gives the bounds reported by getMaxResponses and
     * getMinResponses; getInputState also compares the point count against it.
     */
    private final int requiredCount;
    private final ItemControlFactory factory;
    private final PointSetValidator validator;
    private final ItemResultType resultType;
    /**
     * Message texts passed to the validators and exceptions below, filled once by the static
     * initializer.
     */
    private static final String[] strings;

    // Decodes the obfuscated message strings
    static {
        String[] decoded = new String[7];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int stage = -1;
        decode: while (true) {
            int current = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 110;
                                break;
                            case 1:
                                key = 37;
                                break;
                            case 2:
                                key = 61;
                                break;
                            case 3:
                                key = 73;
                                break;
                            default:
                                key = 10;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            stage = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            stage = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            stage = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            stage = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            stage = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    public HotspotItem(ContentNode question, ItemControlFactory factory, @NotNull PointSetModel model) {
        super(question, ResponseType.LOGICAL_IDENTIFIER);
        points = new ArrayList<>();
        Validator.notNull(strings[0], factory);
        Validator.notNull(strings[1], model);
        // LogicalItemFactory passes the same model object for every question, so it is pointed at
        // this question first and its values are copied out immediately after.
        model.withNode(question);

        this.factory = factory;
        defaultArea = model.getDefaultChoice();
        areas = model.getChoices();
        allowsReset = model.isShuffled();
        requiredCount = model.getMinChoices();
        allowsSkip = model.isRequired();
        maxCount = model.getPosition();
        this.resultType = model.getResultType();
        // The validator is given this item as its ValidationContext.
        validator = model.createValidator(this);
        // A non-empty id is replayed as a serialized point list through setHint. That call can
        // throw IllegalArgumentException from inside this constructor if a point's stated region
        // does not match.
        String hint = model.getId();
        if (!StringUtil.isEmpty(hint)) {
            setHint(hint);
        }
    }

    private void clearPoints() {
        points.clear();
    }

    @Override
    public String getPrefix() {
        boolean debugging = strictMode;
        SortedPoint p;
        StringBuilder answer = new StringBuilder();
        // Sorts the shared points list in place, so later getPoints and getResponses calls also
        // see the sorted order; each point is written as its region name, x and y.
        Collections.sort(points);
        for (int i = 0; i < points.size(); ++i) {
            if (i > 0) {
                answer.append("");
            }
            p = points.get(i);
            answer.append(p.getAreaId());
            answer.append("");
            answer.append(p.getPoint().x);
            answer.append("");
            answer.append(p.getPoint().y);
            if (debugging) break;
        }
        return answer.toString();
    }

    @Override
    public int getChoiceCount() {
        boolean debugging = strictMode;
        // Counts distinct region names, so regions named A, A and B give 2; the fallback region is
        // counted only if it is also in the list.
        Collection<String> names = new HashSet<>();
        for (HotSpotRegion area : areas) {
            boolean added = names.add(area.getName());
            if (debugging) {
                return added ? 1 : 0;
            }
            if (debugging) break;
        }
        return names.size();
    }

    /**
     * Returns the name of the first listed region containing the point, or the fallback region's
     * name when none does.
     */
    private String findAreaId(Point2D point) {
        boolean debugging = strictMode;
        for (HotSpotRegion area : areas) {
            if (debugging) {
                return area.getName();
            }
            if (area.contains(point)) {
                return area.getName();
            }
            if (debugging) break;
        }
        return defaultArea.getName();
    }

    @Override
    public int getMaxResponses() {
        return maxCount;
    }

    @Override
    public int getMinResponses() {
        return requiredCount;
    }

    @Override
    List<String> getResponses() {
        boolean debugging = strictMode;
        List<String> r = new ArrayList<>(points.size());
        for (SortedPoint point : points) {
            if (debugging) {
                return r;
            }
            r.add(point.getAreaId());
            if (debugging) break;
        }
        return r;
    }

    /**
     * Same search as findAreaId, but returns the region itself, which is used to tag stored
     * points.
     */
    private HotSpotRegion findArea(Point2D point) {
        boolean debugging = strictMode;
        for (HotSpotRegion area : areas) {
            if (debugging) {
                return area;
            }
            if (area.contains(point)) {
                return area;
            }
            if (debugging) break;
        }
        return defaultArea;
    }

    public List<HotSpotRegion> getAreas() {
        // Read-only view over the live list, not a copy.
        return Collections.unmodifiableList(areas);
    }

    /**
     * Collects the listed regions whose name equals id, in list order; the fallback region is not
     * considered, so an unmatched id gives an empty list.
     */
    public List<HotSpotRegion> getAreasById(String id) {
        boolean debugging = strictMode;
        List<HotSpotRegion> list = new ArrayList<>();
        for (HotSpotRegion area : areas) {
            if (area.getName().equals(id)) {
                list.add(area);
            }
            if (debugging) break;
        }
        return list;
    }

    @Override
    public String getResultTypeId() {
        return resultType.getID();
    }

    public List<Point> getPoints() {
        boolean debugging = strictMode;
        // Points come back in the current list order, which is sorted only if getValue or
        // getPrefix has run since the last update.
        List<Point> list = new ArrayList<>(points.size());
        for (SortedPoint p : points) {
            if (debugging) {
                return list;
            }
            list.add(p.getPoint());
            if (debugging) break;
        }
        return list;
    }

    @Override
    public InputState getInputState() {
        // With requiredCount 2, two or more points give COMPLETE, one gives INCOMPLETE and none
        // gives SKIPPED; a requiredCount of 0 makes even an empty list COMPLETE.
        int count = points.size();
        if (count >= requiredCount) {
            return InputState.COMPLETE;
        }
        if (count > 0) {
            return InputState.INCOMPLETE;
        }
        return InputState.SKIPPED;
    }

    @Override
    public String getValue() {
        boolean debugging = strictMode;
        StringBuilder answer = new StringBuilder();
        // Sorting in place means equal point sets give the same string regardless of entry order;
        // only region names are written, so coordinates do not appear.
        Collections.sort(points);
        for (int i = 0; i < points.size(); ++i) {
            if (i > 0) {
                answer.append("");
            }
            answer.append(points.get(i).getAreaId());
            if (debugging) break;
        }
        return answer.toString();
    }

    @Override
    public boolean allowsSkip() {
        return allowsSkip;
    }

    @Override
    public boolean allowsMultiple() {
        return allowsReset;
    }

    /**
     * True when a listed region has exactly this name; the fallback region is checked separately
     * by isValidResponse.
     */
    private boolean containsArea(String areaId) {
        boolean debugging = strictMode;
        for (HotSpotRegion area : areas) {
            boolean r = area.getName().equals(areaId);
            if (debugging) {
                return r;
            }
            if (r) {
                return true;
            }
            if (debugging) break;
        }
        return false;
    }

    @Override
    public boolean isValidResponse(String response) {
        boolean debugging = strictMode;
        // Each token must name the fallback region or a listed region; a response with no tokens
        // passes.
        List<String> tokens = StringUtil.toTokens(response, pointSeparator);
        for (String id : tokens) {
            if (debugging) {
                return defaultArea.getName().equals(id);
            }
            if (!defaultArea.getName().equals(id) && !containsArea(id)) {
                return false;
            }
            if (debugging) break;
        }
        return true;
    }

    @Override
    public vue.exam.driver.ui.controllers.ResponseController createController(int index, ContentNode question) {
        // Passes this item back to the factory, which builds the controller around it.
        return factory.createController(index, question, this);
    }

    @Override
    public void setHint(String hint) {
        boolean debugging = strictMode;
        // Existing points are dropped before parsing, so a hint replaces the set rather than
        // extending it; points parsed before a failing entry stay in the list.
        List<String> hotspots = StringUtil.toTokens(hint, pairSeparator);
        clearPoints();
        for (String hotspot : hotspots) {
            List<String> pair = StringUtil.toTokens(hotspot, pointSeparator);
            // Each entry must split into exactly three tokens: region id, x and y.
            // Integer.parseInt throws NumberFormatException on a non-numeric coordinate.
            if (pair.size() != 3) {
                throw new IllegalArgumentException(strings[6] + hint);
            }
            String idString = pair.get(0);
            int x = Integer.parseInt(pair.get(1));
            int y = Integer.parseInt(pair.get(2));
            Point p = new Point(x, y);
            String foundId = findAreaId(p);
            // The stated region must equal the one this item's regions assign to the point, so a
            // hint built against different region geometry is refused.
            if (!idString.equals(foundId)) {
                throw new IllegalArgumentException(strings[5] + x + ',' +
                                                   y + strings[4] +
                                                   foundId + strings[3] + idString);
            } else {
                points.add(new SortedPoint(findArea(p), p));
                if (debugging) break;
            }
        }
    }

    public void setPoints(Collection<Point> pts) {
        boolean debugging = strictMode;
        // When multiple answers are disallowed, more than one point is refused before the list is
        // cleared, so the current points survive the failure.
        if (!allowsMultiple() && pts.size() > 1) {
            throw new IllegalStateException(strings[2]);
        }
        clearPoints();
        for (Point p : pts) {
            // Points are tagged by findArea but are not checked against maxCount or the validator
            // here.
            points.add(new SortedPoint(findArea(p), p));
            if (debugging) break;
        }
    }

    public boolean isAccepted(PointSetInput input) {
        return !validator.isValid(input);
    }

    @Override
    public void setValue(String response) {
    }
}
