/*
 * Holds one branch of an IF / ELSE IF / ELSE rule. It keeps two ordered lists: conditional items
 * that form a boolean expression, and rule objects such as nested blocks or references to them.
 * Call initializeCompute before evaluate. It initializes every nested block, then builds a logic
 * tree from the items through buildTree and records any row that lacks an operator or value.
 * evaluate then asks that tree's root for a result, except an ELSE branch, which is always true.
 * The priority methods reorder the rules list, and clone copies both lists into fresh ones.
 */
package hec.model;

import hec.io.AsciiSerializable;
import hec.lang.NamedType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Conditional extends NamedType implements AsciiSerializable {

	public static final int IF_CONDITIONAL = 0;
	public static final int ELSE_IF_CONDITIONAL = 1;
	public static final int ELSE_CONDITIONAL = 2;

	/**
	 * Together with LAST_CONDITIONAL this bounds the valid type codes, and also the indexes into
	 * CONDITIONAL_NAMES.
	 */
	private static final int FIRST_CONDITIONAL = IF_CONDITIONAL;

	private static final int LAST_CONDITIONAL = ELSE_CONDITIONAL;

	/**
	 * Indexed by type code, so the order must match the constants above. The trailing spaces are
	 * part of the text shown by getConditionalTypeString.
	 */
	private static final String[] CONDITIONAL_NAMES = { "IF ", "ELSE IF ",
			"ELSE " };

	/**
	 * Raw list whose order is the rules' priority. It can hold ConditionalBlock,
	 * AbstractConditionalBlockRef or other NamedType rules, so each use checks the type of each
	 * entry.
	 */
	protected List _rulesList = new ArrayList();

	/**
	 * Expression rows in order. Rows whose first value has type 4 or 5 mark an opening or closing
	 * parenthesis for buildTree.
	 */
	protected List<ConditionalItem> _conditionalList = new ArrayList<ConditionalItem>();

	protected ConditionalBlock _conditionalBlock = null;


    /** Tree node expansion state. */
    private boolean _treeNodeExpanded = true;

	private int _type;

	/**
	 * Cursor shared by the recursive buildTree calls, so a nested call consumes rows the caller
	 * then skips. Null means the next build starts at the first item.
	 */
	private transient Iterator m_logicIterator;

	// Used to build Conditional logic tree
	private transient LogicNode _rootNode;

	/**
	 * Set by buildTree when a row is incomplete, and read by initializeCompute to report failure.
	 */
	private transient boolean _errorDuringInit;

	public Conditional() {
	}

	public Conditional(int conditionalType) {
		// For example, a type of 3 or -1 is rejected here.
		if (conditionalType < FIRST_CONDITIONAL
				|| conditionalType > LAST_CONDITIONAL) {
			throw new IllegalArgumentException("Illegal Conditional type "
					+ conditionalType);
		}
		_type = conditionalType;
	}

	/**
	 * Moves obj one place later. With [A,B,C]: A at index 0 becomes 1, removal leaves [B,C], and
	 * add(1,A) gives [B,A,C]. B at index 1 becomes 2, which equals the new size, so it is
	 * appended, giving [A,C,B].
	 */
	public void decreaseConditionalObjectPriority(Object obj) {

		// Find the target object index
		//
		int idx = _rulesList.indexOf(obj);
		if (idx == -1) {
			return;
		}

		// if last element, cannot decrease
		//
		if (idx == _rulesList.size() - 1) {
			return;
		}

		// increment because we are moving the index down
		//
		++idx;

		// The number of elements in the list has not changed at this point
		_rulesList.remove(obj);

		// Just add it back
		if (idx == _rulesList.size()) {
			_rulesList.add(obj);
		} else {
			_rulesList.add(idx, obj);
		}
	}

	/**
	 * Moves obj one place earlier. With [A,B,C]: C at index 2 becomes 1, removal leaves [A,B], and
	 * add(1,C) gives [A,C,B].
	 */
	public void increaseConditionalObjectPriority(Object obj) {
		// Find the target object index
		//
		int idx = _rulesList.indexOf(obj);
		if (idx == -1) {
			return;
		}

		// if fist element, cannot increase
		//
		if (idx == 0) {
			return;
		}

		// Decrement index because we are moving the index up
		//
		--idx;

		_rulesList.remove(obj);
		_rulesList.add(idx, obj);
	}

	/**
	 * Place the found object at the end of the _rulesList list.
	 * 
	 * @param obj
	 */
	public void moveToBottomPriority(Object obj) {
		if (obj == null) {
			return;
		}
		int idx = _rulesList.indexOf(obj);
		if (idx == -1) {
			return;
		}

		_rulesList.remove(obj);
		_rulesList.add(obj); // add to the end.
	}

	/**
	 * Place the found object in the first position of _rulesList.
	 * 
	 * @param obj
	 */
	public void moveToTopPriority(Object obj) {
		if (obj == null) {
			return;
		}
		int idx = _rulesList.indexOf(obj);
		if (idx == -1) {
			return;
		}

		_rulesList.remove(obj);
		// If obj was the only entry the list is now empty, and appending puts it first.
		if (_rulesList.size() == 0) {
			_rulesList.add(obj); // add to the end.
		} else {
			_rulesList.add(0, obj); // add to the top.
		}
	}

	/**
	 * Calls the updateParentData method of all child conditional objects.
	 */
	public void updateParentData() {
		// Only ConditionalItem entries are told about this parent; anything else is skipped.
		for (int i = 0; i < _conditionalList.size(); i++) {
			Object obj = _conditionalList.get(i);
			if (obj instanceof ConditionalItem) {
				((ConditionalItem) obj).updateParentData(this);
			}
		}
		for (int i = 0; i < _rulesList.size(); i++) {
			Object obj = _rulesList.get(i);
			if (obj instanceof ConditionalBlock) {
				((ConditionalBlock) obj).setParent(this);
			} else if (obj instanceof AbstractConditionalBlockRef) {
				ConditionalBlock cb = ((AbstractConditionalBlockRef) obj)
						.getConditionalBlock();
				// A reference without a block is reported and skipped, and the loop carries on.
				if (cb == null) {
					System.out
							.println("Conditional.updateParentData: ConditionalBlock is null in AbstractConditionalBlockRef");
				} else {
					cb.setParent(this);
				}
			}
		}
	}

	public void setParent(ConditionalBlock cb) {
		_conditionalBlock = cb;
	}

	public ConditionalBlock getParent() {
		return _conditionalBlock;
	}

	public NamedType getParentElement() {
		return null;
	}
 
	/**
	 * Searches the conditionals of every nested block (with references resolved) depth first, then
	 * its own rules. Using |= rather than || means every branch is visited, and the result is true
	 * if obj was removed anywhere.
	 */
	public boolean removeCondtionalObject(Object obj) {
		if (obj == null)
			return false;

		boolean success = false;

		List conditionalBlocks = getContitionalBlocks();

		for (int i = 0; i < conditionalBlocks.size(); i++) {
			ConditionalBlock cb = (ConditionalBlock) conditionalBlocks.get(i);
			List conditionals = cb.getConditionals();
			for (int j = 0; j < conditionals.size(); j++) {
				Conditional cond = (Conditional) conditionals.get(j);
				success |= cond.removeCondtionalObject(obj);
			}
		}
		success |= _rulesList.remove(obj);
		return success;
	}

	public Conditional clone() {
		Conditional c;
		try {
			// super.clone is shallow, so both lists are replaced below to keep the copy from
			// sharing them. Any failure returns null.
			c = (Conditional) super.clone();
		} catch (Exception ex) {
			return null;
		}
		c._type = _type;

		c._conditionalList = new ArrayList<ConditionalItem>();
		Object newObj = null;
		// newObj is reset every pass, so an item that does not clone to a ConditionalItem is
		// dropped instead of repeating the previous clone.
		for (int i = 0; i < _conditionalList.size(); i++) {
			Object obj = _conditionalList.get(i);
			if (obj instanceof ConditionalItem) {
				newObj = ((ConditionalItem) obj).clone();
			}
			if (newObj instanceof ConditionalItem) {
				c._conditionalList.add((ConditionalItem) newObj);
			}
			newObj = null;
		}
		c._rulesList = new ArrayList(_rulesList.size());
		newObj = null;
		// Rules that are not NamedType or whose clone throws are left out, so the copy can have
		// fewer rules.
		for (int i = 0; i < _rulesList.size(); i++) {
			Object rule = _rulesList.get(i);
			if (rule instanceof NamedType) {
				try {
					newObj = ((NamedType) rule).clone();
				} catch (CloneNotSupportedException e) {
					System.out.println("Conditional.clone:" + e);
				}
			}
			if (newObj != null) {
				c._rulesList.add(newObj);
			}
			newObj = null;
		}
		return c;
	}

	public int getConditionalType() {
		return _type;
	}

	public String getConditionalTypeString() {

		if (_type < FIRST_CONDITIONAL || _type > LAST_CONDITIONAL) {
			return "undefined";
		}
		return CONDITIONAL_NAMES[_type];
	}

	public String conditionalTreeToString() {
		// A fresh iterator makes buildTree start at the first item. The property makes every
		// buildTree return its Block wrapper, which the cast below relies on; it is set back to
		// false afterwards.
		m_logicIterator = getConditionalItems().iterator();
		System.setProperty("DEBUG_EXPRESSION_TREE", "true");
		String str = "";
		Block node = (Block) buildTree();
		if (node != null) {
			LogicNode lNode = node.getChildNode();
			if (lNode != null) {
				str = lNode.toString();
			}
		}
		System.setProperty("DEBUG_EXPRESSION_TREE", "false");
		return str;
	}

	public String toString() {
		if (_type < FIRST_CONDITIONAL || _type > LAST_CONDITIONAL) {
			return "undefined" + getName();
		}
		return CONDITIONAL_NAMES[_type] + "(" + getName() + ")";
	}

	/**
	 * Uses a new list without recursion, so blocks are listed themselves, with references resolved
	 * to their blocks.
	 */
	public List getConditionalObjects(boolean evaluateSubBlocks) {
		return getConditionalObjects(null, false, null, evaluateSubBlocks);
	}

	/**
	 * Appends to objectList, creating it if null, and returns it. References are resolved first.
	 * With recurse set, each block adds its own items, evaluated against rts or unevaluated.
	 * Otherwise the object itself is added.
	 */
	public List getConditionalObjects(List objectList, boolean recurse,
			RunTimeStep rts, boolean evaluateSubBlocks) {
		if (objectList == null) {
			objectList = new ArrayList();
		}
		int size = _rulesList.size();
		for (int i = 0; i < size; i++) {
			Object obj = _rulesList.get(i);
			if (obj instanceof AbstractConditionalBlockRef) {
				obj = ((AbstractConditionalBlockRef) obj).getConditionalBlock();
			}
			if (obj instanceof ConditionalBlock && recurse) {
				if (evaluateSubBlocks) {
					((ConditionalBlock) obj).getEvaluatedItems(rts, objectList);
				} else {
					((ConditionalBlock) obj).getUnEvaluatedItems(objectList);
				}
			} else {
				objectList.add(obj);
			}
		}
		return objectList;
	}

	public boolean initializeCompute(RunTimeWindow rtw) {
		// This causes the logic tree to be destoryed
		m_logicIterator = null;
		_errorDuringInit = false;
		int size = _rulesList != null ? _rulesList.size() : 0;
		for (int i = 0; i < size; i++) {
			Object obj = _rulesList.get(i);
			if (obj instanceof AbstractConditionalBlockRef) {
				obj = ((AbstractConditionalBlockRef) obj).getConditionalBlock();
			}
			if (obj instanceof ConditionalBlock) {
				if (((ConditionalBlock) obj).initializeCompute(rtw) == false) {
					System.out
							.println("initializeCompute:ConditionalBlock "
									+ obj
									+ " failed to initialize");
					// Returns at the first failing block without building a tree, so _rootNode
					// keeps any earlier tree.
					return false;
				}
			}
		}
		// Create the logic tree root node.
		_rootNode = buildTree();
		return !_errorDuringInit;
	}

	public boolean evaluate(RunTimeStep rts) {
		if (_type == Conditional.ELSE_CONDITIONAL) {
			return true;
		} else {
			return _rootNode.evaluate(rts);
		}
	}

	/**
	 * Recursive descent over the shared iterator. Each call reads rows until a closing parenthesis
	 * or the end, and combines them left to right: the tree built so far becomes the left child
	 * and the new row the right. Rows a, AND b, OR c give Or(And(a,b), c). An opening row
	 * recurses, and its own logical operator joins the subtree.
	 */
	private LogicNode buildTree() {

		if (m_logicIterator == null) {
			m_logicIterator = getConditionalItems().iterator();
		}

		Block rootNode = new Block();

		if (!m_logicIterator.hasNext()) {
			return rootNode;
		}

		// Counts only expression rows, from 1, for error messages. Each nested call restarts at 1.
		int row = 1;
		String name = getName();
		if (name == null || name.trim().length() == 0) {
			name = "unnamed";
		}

		// This class returns null here, so parentName stays "unknown" unless a subclass overrides
		// getParentElement.
		NamedType parentElement = getParentElement();
		String parentName = "unknown";
		if(parentElement!=null){
			parentName = parentElement.getName();
		}

		while (m_logicIterator.hasNext()) {

			ConditionalItem ci = (ConditionalItem) m_logicIterator.next();
			ConditionalValue cv = ci.getConditionalValue(0);

			Operator operatorNode = null;
			// A code other than 1 or 2 yields null, and the row then takes the path with no
			// operator.
			if (ci.getLogicalOperator() != null) {
				operatorNode = createLogicalNodeOperator(ci
						.getLogicalOperator());
			}

			// 4: opening parenthesis, 5: closing parenthesis
			if (cv.getType() == 4) {
				LogicNode subTreeNode = buildTree();
				if (operatorNode == null) {
					rootNode.setChildNode(subTreeNode);
				} else {
					operatorNode.setLeftChild(rootNode.getChildNode());
					operatorNode.setRightChild(subTreeNode);
					rootNode.setChildNode(operatorNode);
				}

			} else if (cv.getType() == 5) {
				// In debug mode the Block wrapper is returned, so conditionalTreeToString can cast
				// it.
				if (Boolean.getBoolean("DEBUG_EXPRESSION_TREE")) {
					return rootNode;

				}
				return rootNode.getChildNode();
			} else {

				// Rows are checked only when this conditional has rules. A value is reported
				// missing if it is null, unless its type is 2.
				if (_rulesList.size() > 0) {
					if (ci.getConditionalOperator() == null) {
						printErrorMessage("Missing Operator on Conditional Item for '" + getName() + "' at row "
								+ row + " in block '" + _conditionalBlock	+ "' for Element " + parentName);
						_errorDuringInit = true;
					}
					if (cv.getValue() == null
							&& cv.getType() != 2) {
						printErrorMessage("Missing left Conditional Value for '" + getName()	+ "' at row "
								+ row + " in block '" + _conditionalBlock + "' for Element " + parentName);
						_errorDuringInit = true;
					}
					ConditionalValue cv2 = ci.getConditionalValue(1);
					if (cv2.getValue() == null
							&& cv2.getType() != 2) {
						printErrorMessage("Missing right Conditional Value for '" + getName() + "' at row "
								+ row + " in block '" + _conditionalBlock + "' for Element " + parentName);
						_errorDuringInit = true;
					}
				}

				// The tree so far becomes the left operand, which gives left-to-right grouping.
				if (operatorNode != null) {
					operatorNode.setLeftChild(rootNode.getChildNode());
					operatorNode.setRightChild(new Expression(ci));
					rootNode.setChildNode(operatorNode);
				} else {
					rootNode.setChildNode(new Expression(ci));
				}
				++row;
			}
		}
		if (Boolean.getBoolean("DEBUG_EXPRESSION_TREE")) {
			return rootNode;
		}
		return rootNode.getChildNode();
	}

	protected void printErrorMessage(String msg){
		System.out.println("ERROR:"+msg);
	}
	
	private Operator createLogicalNodeOperator(LogicalOperator lop) {
		// 1 maps to AND and 2 to OR.
		switch (lop.getOperator()) {
		case 1:
			return new AndOperator();
		case 2:
			return new OrOperator();
		default:
			return null;
		}
	}

	public void clearConditionalItems() {
		_conditionalList.clear();
	}

	public void addConditionalItem(ConditionalItem ci) {
		// Null is ignored; otherwise the object is marked modified.
		if (ci == null)
			return;
		_conditionalList.add(ci);
		setModified(true);
	}

	public void addConditionalBlock(ConditionalBlock cb) {
		if (cb == null)
			return;
		// The parent is set before adding, so the block refers back to this conditional.
		cb.setParent(this);
		_rulesList.add(cb);
		setModified(true);
	}

	/** 
	 * Gets all the conditional blocks.
	 */
	public List getContitionalBlocks() {

		List conditionalBlocks = new ArrayList();

		for (int i = 0; i < _rulesList.size(); i++) {
			Object obj = _rulesList.get(i);
			if (obj instanceof AbstractConditionalBlockRef) {
				obj = ((AbstractConditionalBlockRef) obj).getConditionalBlock();
			}
			if (obj instanceof ConditionalBlock) {
				conditionalBlocks.add(obj);
			}
		}
		return conditionalBlocks;
	}
	
	/**
	 * Returns the live list, so changes made by callers change this conditional's rules.
	 */
	public List getConditionalChildren(){
		return this._rulesList;
	}

	/**
	 * Checks only direct ConditionalBlock entries, not references. A block whose index differs is
	 * asked to delete from its own children, but that result is discarded. So only a direct match
	 * is returned, and otherwise the result is null.
	 */
	public ConditionalBlock deleteConditionalBlock(int cbBlockIndex) {
		for (int i = 0; i < _rulesList.size(); i++) {
			Object obj = _rulesList.get(i);
			if (obj instanceof ConditionalBlock) {
				if (((ConditionalBlock) obj).getIndex() == cbBlockIndex) {
					_rulesList.remove(obj);
					return (ConditionalBlock) obj;
				} else {
					((ConditionalBlock) obj)
							.deleteConditionalBlock(cbBlockIndex);
				}
			}
		}
		return null;
	}

	/**
	 * Counts expression items, not rules.
	 */
	public int getChildCount() {
		return _conditionalList.size();
	}

	/**
	 * Returns a new list, so callers can change it without touching _conditionalList.
	 */
	public List getConditionalItems() {
		List conditionalItems = new ArrayList();
		for (int i = 0; i < _conditionalList.size(); i++) {
			Object obj = _conditionalList.get(i);
			if (obj instanceof ConditionalItem) {
				conditionalItems.add(obj);
			}
		}
		return conditionalItems;
	}

	/**
	 * Reads the field by reflection on this object, and falls back to the superclass when access
	 * is denied.
	 */
	public Object getFieldObject(Field fld) {
		try {
			Object obj = fld.get(this);
			return obj;
		} catch (IllegalAccessException e) {
			return super.getFieldObject(fld);
		}

	}

	/**
	 * Passes to the superclass when access is denied or the value's type does not fit the field.
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(fld, fobj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(fld, fobj);
		}
	}
	

	
	/**
	 * Only stores whether a tree view shows this node expanded; it has no effect on evaluation.
	 */
	public boolean shouldTreeNodeExpand() {
		return _treeNodeExpanded;
	}

	public void setTreeNodeExpanded(boolean expanded) {
		_treeNodeExpanded = expanded;
	}
}
