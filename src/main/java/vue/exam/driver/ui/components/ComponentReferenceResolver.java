/*
 * Maps a component reference taken from styled text to the ImageProvider that supplies its image.
 */
package vue.exam.driver.ui.components;

public abstract interface ComponentReferenceResolver
{
  public abstract ImageProvider resolve(TempAthenaStyledTextUtils.ComponentReference reference);
}
