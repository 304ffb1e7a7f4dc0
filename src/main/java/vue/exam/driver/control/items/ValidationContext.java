package vue.exam.driver.control.items;

import java.util.List;

/**
 * What a point set validator checks the points against.
 */
public interface ValidationContext {

	List<HotSpotRegion> getAreas();
}
