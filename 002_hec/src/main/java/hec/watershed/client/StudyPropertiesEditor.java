/*
 * Concrete study properties editor that fills in its base class's hooks by returning the
 * draw-property data for impact areas, CompPts, channel mods, diversions, levees and reservoirs.
 * Each comes from the static `getData` of the matching `Study…DPData` class, and the constructor
 * passes the parent frame and modal flag to the base.
 */
package hec.watershed.client;

import java.awt.Frame;

public class StudyPropertiesEditor extends AbstractStudyPropertiesEditor {
	public StudyPropertiesEditor(Frame parent, boolean modal) {
		super(parent, modal);
	}

	protected ImpactAreaDrawPropData getStudyImpactAreaDPData() {
		return StudyImpactAreaDPData.getData();
	}

	protected CompPtDrawPropData getStudyCompDPData() {
		return StudyCompPtDPData.getData();
	}

	protected ChannelModDrawPropData getStudyChannelModDPData() {
		return StudyChannelModDPData.getData();
	}

	protected DiversionDrawPropData getStudyDiversionDPData() {
		return StudyDiversionDPData.getData();
	}

	protected LeveeDrawPropData getStudyLeveeDPData() {
		return StudyLeveeDPData.getData();
	}

	protected ResDrawPropData getStudyReservoirDPData() {
		return StudyReservoirDPData.getData();
	}
}
