package vue.exam.core.persistence;

/**
 * The persistent properties handed to the item factories.
 */
public interface PropertyMap
{
}
