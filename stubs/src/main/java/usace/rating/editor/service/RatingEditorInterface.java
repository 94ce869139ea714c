// Stand-in for the rating-editor plug-in service, which can't be had: the form a rating is edited in.
package usace.rating.editor.service;

import hec.data.RatingException;
import hec.data.cwmsRating.RatingSpec;
import hec.data.cwmsRating.TableRating;

import javax.swing.JComponent;

/**
 * An editing form for a table rating.
 */
public interface RatingEditorInterface
{
  JComponent getComponent();

  /** Shows the rating in the form. */
  void fillForm(TableRating rating);

  /** Puts the form's values into the rating; false (after telling the user) when they are not valid. */
  boolean saveForm(TableRating rating) throws RatingException;

  boolean isModelModified();

  /** Units.ENGLISH_ID or Units.SI_ID, as a label of the values shown. */
  void setDisplayUnitsSystem(int unitsSystem);

  void setRatingSpec(RatingSpec ratingSpec);
}
