// Stand-in for the rating-editor plug-in service, which can't be had: makes the editing forms.
package usace.rating.editor.service;

/**
 * Makes rating editing forms; registered under META-INF/lookup/RatingEditorFactory.
 */
public class RatingEditorFactory
{
  public RatingEditorInterface createInstance()
  {
    return new TableRatingEditor();
  }
}
