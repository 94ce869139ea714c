package hec.model;

import hec.lang.NamedType;

import java.util.ArrayList;
import java.util.List;

/**
 * ConditionalBlock: an IF with its ELSE IFs and ELSE, in order. At a time step the first
 * conditional that evaluates true gives its rules. A block sits in the rules of its parent
 * Conditional.
 */
public class ConditionalBlock extends NamedType {
	protected List _conditionals = new ArrayList();
	protected transient Conditional _parent;

	public void setParent(Conditional cond) { _parent = cond; }

	public List getConditionals() { return _conditionals; }

	/** Adds the rules of the first conditional true at rts, resolving nested blocks the same way. */
	public void getEvaluatedItems(RunTimeStep rts, List objectList) {
		for (int i = 0; i < _conditionals.size(); i++) {
			Conditional cond = (Conditional) _conditionals.get(i);
			if (cond.evaluate(rts)) {
				cond.getConditionalObjects(objectList, true, rts, true);
				return;
			}
		}
	}

	/** Adds the rules of every conditional, nested blocks included. */
	public void getUnEvaluatedItems(List objectList) {
		for (int i = 0; i < _conditionals.size(); i++) {
			((Conditional) _conditionals.get(i)).getConditionalObjects(objectList, true, null, false);
		}
	}

	public boolean initializeCompute(RunTimeWindow rtw) {
		for (int i = 0; i < _conditionals.size(); i++) {
			if (!((Conditional) _conditionals.get(i)).initializeCompute(rtw)) {
				return false;
			}
		}
		return true;
	}

	/** Removes the block with that index from the rules of every conditional, at any depth. */
	public void deleteConditionalBlock(int cbBlockIndex) {
		for (int i = 0; i < _conditionals.size(); i++) {
			((Conditional) _conditionals.get(i)).deleteConditionalBlock(cbBlockIndex);
		}
	}
}
