package com.talrolor.kaya.common.beans.entities;

import com.talrolor.kaya.common.beans.CreateInformation;
import com.talrolor.kaya.common.beans.ModifyInformation;
import com.talrolor.kaya.common.util.BeanUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base entity holding an id, create and modify information, a map of named properties and named
 * lists of children, and change listeners. Only properties set with notification enabled go into
 * checkedProperties, and only those take part in equals and entitySame.
 */
@SuppressWarnings("serial")
public abstract class AbstractEntity implements Entity {

	/**
	 * Transient and created lazily in getLogger, so it is rebuilt after deserialization instead of
	 * being serialized.
	 */
	private transient Logger logger = null;

	//==========================================
	// Fields
	//==========================================
	private Long id = null;
	private CreateInformation createInfo = null;
	private ModifyInformation modifyInfo = null;

	private Entity parent = null;
	/**
	 * Null values are never stored; setProperty removes the key instead, so a missing key and a
	 * null value read the same.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();
	/**
	 * Always a subset of the keys in properties; equality compares this map and not properties.
	 */
	private Map<String, Object> checkedProperties = new HashMap<String, Object>();
	private Map<String, List<EntityChild> > children = new HashMap< String, List<EntityChild> >();

	/**
	 * Transient; readObject recreates an empty list, so listeners are not carried across
	 * serialization and must be added again.
	 */
	private transient List<EntityListener> listeners = new ArrayList<EntityListener>();

	//==========================================
	// Constructors
	//==========================================
	/**
	 * Copy constructor.
	 *
	 * @param entity  the entity to copy
	 */
	public AbstractEntity(AbstractEntity entity) {
		// The id is shared, so the copy compares equal to the source until either one changes.
		this.id = entity.getId();
		// The create and modify information are copied through their own copy constructors; a null
		// value in the source is passed straight to them.
		this.createInfo = new CreateInformation(entity.createInfo);
		this.modifyInfo = new ModifyInformation(entity.modifyInfo);

		// Copy all of the properties
		Object value;

		// Subclass copy constructors are expected to replace these references with deep copies;
		// whatever is left shares the source's objects.
		Iterator<String> propertyIterator = entity.properties.keySet().iterator();
		while(propertyIterator.hasNext()) {
			String property = propertyIterator.next();

			// In case the subclass missed any properties, log it and copy the reference
			value = entity.properties.get(property);
			if (value != null) {
				getLogger().info("Property " + property + " could not be cloned during the deep copy");
				this.properties.put(property, value);
			}

			// Copy the checked property if it was there
			value = entity.checkedProperties.get(property);
			if (value != null) {
				this.checkedProperties.put(property, value);
			}
		}

		// Clone all of the children
		Iterator<String> childIterator = entity.children.keySet().iterator();
		while(childIterator.hasNext()) {
			String property = childIterator.next();

			// Get the childList and clone all of the children
			List<EntityChild> childList = entity.children.get(property);
			List<EntityChild> newChildList = new ArrayList<EntityChild>(childList.size());
			for(int i = 0; i < childList.size(); i++) {
				// Each child is cloned and reattached to this entity, so the copy's children never
				// point back to the source entity.
				EntityChild nextChild = (EntityChild)childList.get(i).clone();
				((AbstractEntityChild)nextChild).setParent(this);
				newChildList.add(nextChild);
			}

			this.children.put(property, newChildList);
		}
	}

	/**
	 * Constructor with just the create information.
	 */
	public AbstractEntity(CreateInformation createInfo) {
		this.createInfo = createInfo;
		// A new entity starts as modified by its creator at its creation date.
		this.modifyInfo = new ModifyInformation(createInfo.getCreateBy(), createInfo.getCreateDate());
	}

	/**
	 * Constructor with just the create and modify information.
	 */
	public AbstractEntity(CreateInformation createInfo, ModifyInformation modifyInfo) {
		this.createInfo = createInfo;
		this.modifyInfo = modifyInfo;
	}

	/**
	 * Constructor with the id, the create information and the modify information.
	 */
	public AbstractEntity(Long id, CreateInformation createInfo, ModifyInformation modifyInfo) {
		this.id = id;
		this.createInfo = createInfo;
		this.modifyInfo = modifyInfo;
	}

	//==========================================
	// Methods
	//==========================================
	/**
	 * Returns the logger for this class, creating it on first use.
	 */
	protected Logger getLogger() {
		if (this.logger == null) {
			this.logger = LoggerFactory.getLogger(this.getClass());
		}

		return this.logger;
	}

	/**
	 * The Entity implementing class must implement this method.
	 */
	public abstract Object clone();

	/**
	 * Sets the id attribute in this Entity.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Gets the id attribute in this Entity.
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * Sets a property in this Entity.
	 */
	protected void setProperty(String propertyName, Object value) {
		setProperty(propertyName, value, true);
	}

	/**
	 * Sets a property in this Entity.  This correctly adds and removes null
	 * values from the properties map.  If notifyListeners is true, an EntityEvent
	 * is fired for every listener.  If notifyListeners is false and the property
	 * was already in the checkedProperties map, it is removed from that map but not
	 * from the properties map.
	 */
	protected void setProperty(String propertyName, Object value, boolean notifyListeners) {
		// Read before the maps change so the event carries the value being replaced.
		Object oldValue = this.properties.get(propertyName);

		// Set the value (must be before notifying listeners)
		if (value == null) {
			// A null value clears the property from both maps, whatever notifyListeners is.
			this.properties.remove(propertyName);
			this.checkedProperties.remove(propertyName);
		}
		else {
			this.properties.put(propertyName, value);
			
			if (notifyListeners) {
				this.checkedProperties.put(propertyName, value);
			}
			else {
				// A property that was checked loses its checked status when it is later set
				// without notification. This is logged as an error with a stack trace, but the
				// value is still stored.
				if (this.checkedProperties.containsKey(propertyName)) {
					this.checkedProperties.remove(propertyName);
					String message = new StringBuilder().append("Property '").append(propertyName).append("' was entered to be checked but now is not checked. ")
						.append("The property was updated but this confusion should be fixed in the bean or ")
						.append("errors may occur in your application in the future.").toString();
					getLogger().error(message, new IllegalArgumentException(message));
				}
			}
		}

		// Notify the listeners that the value changed
		if (notifyListeners) {
			// Nothing fires when the old and new values are equal, for example when a missing
			// property is set to null.
			firePropertyChanged(propertyName, oldValue, value);
		}
	}

	/**
	 * Gets a property from this Entity.
	 */
	protected Object getProperty(String propertyName) {
		return this.properties.get(propertyName);
	}

	/**
	 * Returns all of the children.
	 */
	public EntityChild[] getChildren() {
		// Flattens every named child list into one array; the order across names follows HashMap
		// iteration and is not stable.
		List<EntityChild> childList = new ArrayList<EntityChild>();
		
		Iterator<String> propIterator = this.children.keySet().iterator();
		while(propIterator.hasNext()) {
			String property = propIterator.next();
			List<EntityChild> nextChildList = this.children.get(property);
			childList.addAll(nextChildList);
		}

		return childList.toArray(new EntityChild[childList.size()]);
	}

	/**
	 * Sets the parent of this child.
	 */
	void setParent(Entity parent) {
		// Setting null always detaches. Setting the same parent again is allowed; attaching to a
		// different parent while one is set throws.
		if (this.parent != null && parent != null && this.parent != parent) {
			throw new IllegalArgumentException("This child entity is already attached to a parent entity.  You can only attach it to a single parent at a time.");
		}
		
		this.parent = parent;
	}

	/**
	 * Returns the parent for this Entity.
	 */
	protected Entity getParent() {
		return this.parent;
	}


	/**
	 * Adds a child property to this Entity.
	 */
	protected void addChild(String propertyName, EntityChild child) {
		// Make sure that the child does not have a parent
		if (child.getParent() != null) {
			throw new IllegalArgumentException("Child is already attached to another parent.  You can only have a child attached to a single parent.  Remove the child from its previous parent first.");
		}

		// Get the list of children, create it if necessary
		List<EntityChild> childList = this.children.get(propertyName);
		if (childList == null) {
			childList = new ArrayList<EntityChild>();
			this.children.put(propertyName, childList);
		}

		// Add the child and set the child's parent
		if (!childList.contains(child)) {
			childList.add(child);
			((AbstractEntityChild)child).setParent(this);

			// Notify the listeners that the value changed
			firePropertyChanged(propertyName, null, child);
		}
	}

	/**
	 * Removes a child from this Entity.  Returns the removed child
	 * or null if nothing was removed.
	 */
	protected EntityChild removeChild(String propertyName, EntityChild child) {
		List<EntityChild> childList = this.children.get(propertyName);
		// Membership uses equals, so an equal but different child instance in the list also counts
		// as present; the stored instance is the one removed, detached and returned.
		if (childList == null || !childList.contains(child)) {
			return null;
		}

		// Remove this child from the childList
		child = childList.remove(childList.indexOf(child));
		((AbstractEntityChild)child).setParent(null);
		firePropertyChanged(propertyName, child, null);

		return child;
	}

	/**
	 * Removes a child from this Entity.  Returns the removed child
	 * or null if nothing was removed.
	 */
	protected EntityChild removeChild(String propertyName, int index) {
		List<EntityChild> childList = this.children.get(propertyName);
		if (childList == null) {
			return null;
		}

		// Remove this child from the childList
		EntityChild child = childList.remove(index);

		// Remove the child and set his parent
		if (child != null) {
			((AbstractEntity)child).setParent(null);
			firePropertyChanged(propertyName, child, null);
		}

		return child;
	}

	/**
	 * Gets a child from this Entity.
	 */
	protected EntityChild getChild(String propertyName, int index) {
		List<EntityChild> childList = this.children.get(propertyName);
		// An unknown name returns null; a bad index on a known name throws.
		return childList == null ? null : childList.get(index);
	}

	/**
	 * Gets a child by the id from this Entity.
	 */
	protected EntityChild getChildById(String propertyName, Long id) {
		List<EntityChild> childList = this.children.get(propertyName);
		if (childList == null) {
			return null;
		}

		EntityChild child;
		// Searches from the end, so when ids repeat the last matching child is returned. A null id
		// throws NullPointerException.
		for(int i = childList.size()-1; i >= 0; i--) {
			child = childList.get(i);
			if (id.equals(child.getId())) {
				return child;
			}
		}
		
		return null;
	}

	/**
	 * Returns the number of children for the specified child by name.
	 */
	protected int getChildCount(String propertyName) {
		List<EntityChild> childList = this.children.get(propertyName);
		return childList == null ? 0 : childList.size();
	}

	/**
	 * Returns all the children for the specified child name.
	 */
	protected List<EntityChild> getChildren(String propertyName) {
		List<EntityChild> childList = this.children.get(propertyName);
		// Returns a copy, so changes to the returned list do not touch this entity; add and remove
		// children through addChild and removeChild.
		return childList == null ? new ArrayList<EntityChild>(0) : new ArrayList<EntityChild>(childList);
	}

	/**
	 * Returns the create information.
	 */
	public CreateInformation getCreateInformation() {
		return this.createInfo;
	}

	/**
	 * Returns the modify information.
	 */
	public ModifyInformation getModifyInformation() {
		return this.modifyInfo;
	}

	/**
	 * Sets the modify information.
	 */
	public void setModifyInformation(ModifyInformation modifyInfo) {
		this.modifyInfo = modifyInfo;
	}


	/**
	 * Checks whether two Object's are equal but it allows for null objects.
	 * If both are null they are equal.  If one is null and the other is not
	 * they are not equal.
	 */
	protected boolean isEqual(Object o1, Object o2) {
		// Null-safe equality: two nulls are equal, and a null against a non-null is not equal.
		if (o1 == null && o2 == null) return true;
		if (o1 == null) return false;
		return o1.equals(o2);
	}

	/**
	 * This method fires a property changed event with the three parameters given.
	 * Nothing is fired when the oldValue and the newValue are equal.
	 */
	protected void firePropertyChanged(String name, Object oldValue, Object newValue) {
		if (!isEqual(oldValue, newValue)) {
			// Go backwards through the list so that listeners can remove
			// themselves from the list.
			EntityEvent event = new EntityEvent(name, oldValue, newValue);
			// Iterates backwards so a listener can remove itself during the callback without
			// skipping the next one. A listener added during the callback is not notified of this
			// event.
			for(int i = this.listeners.size()-1; i >= 0; i--) {
				this.listeners.get(i).propertyChanged(event);
			}
		}
	}

	/**
	 * This adds a listener that will be notified when entity properties
	 * or children are changed.
	 */
	public void addEntityListener(EntityListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * This removes a listener that was added in the call to addEntityListener.
	 */
	public void removeEntityListener(EntityListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Displays the entire child in text form with all of the children
	 * and child properties below.
	 */
	public String toString() {
		return toString("");
	}

	/**
	 * Displays the entire child in text form with all of the children
	 * and child properties below.  Uses the specified indentation to
	 * format the data.
	 */
	public String toString(String indent) {
		String moreIndent = indent + "\t";
		String evenMoreIndent = indent + "\t\t";
		StringBuffer buf = new StringBuffer();

		// Add the name of the entity
		buf.append(indent).append("Entity: ").append(this.getClass().getName()).append("\n");

		// Add this id, create and modify information
		buf.append(moreIndent).append("ID: ").append(this.id).append("\n");
		buf.append(moreIndent).append("Created:\n");
		// createInfo and modifyInfo must be non-null here; an entity copied or built with null
		// information throws NullPointerException.
		buf.append(this.createInfo.toString(evenMoreIndent)).append("\n");
		buf.append(moreIndent).append("Modified:\n");
		buf.append(this.modifyInfo.toString(evenMoreIndent)).append("\n");

		// Create the String values in the properties
		Iterator<String> propertyIterator = this.properties.keySet().iterator();
		List<String> propertyNameList = new ArrayList<String>(this.properties.size());
		while(propertyIterator.hasNext()) {
			propertyNameList.add(propertyIterator.next());
		}

		// Add the sorted properties to the StringBuffer
		String[] propertyNames = propertyNameList.toArray(new String[propertyNameList.size()]);
		// Properties and child names are sorted so the output stays stable despite HashMap
		// ordering.
		Arrays.sort(propertyNames);

		Object[] propertyValues = new Object[propertyNames.length];
		for(int i = 0; i < propertyNames.length; i++) {
			propertyValues[i] = this.properties.get(propertyNames[i]);
		}
		buf.append(BeanUtil.toString(indent + "\t", this.getClass(), propertyNames, propertyValues));


		// Create the String values in the children
		Iterator<String> childIterator = this.children.keySet().iterator();
		List<String> childNameList = new ArrayList<String>(this.children.size());
		while(childIterator.hasNext()) {
			childNameList.add(childIterator.next());
		}

		// Add the sorted children to the StringBuffer
		String[] childNames = childNameList.toArray(new String[childNameList.size()]);
		Arrays.sort(childNames);

		for(int i = 0; i < childNames.length; i++) {
			addChildToString(buf, indent, childNames[i]);
		}

		return buf.toString();
	}

	private void addChildToString(StringBuffer buf, String indent, String propertyName) {
		// Adds the property to the StringBuffer
		buf.append(indent);
		buf.append(propertyName);
		buf.append(":\n");
		String indentMore = indent + "\t";

		List<EntityChild> childList = this.children.get(propertyName);
		// The child's name is written even when it has no list.
		if (childList == null) return;

		// Call toString for all children
		for(int i = 0; i < childList.size(); i++) {
			EntityChild child = childList.get(i);
			buf.append(child.toString(indentMore));
		}
	}

	/**
	 * Checks for equality between two Entity objects.
	 */
	public boolean equals(Object o) {
		// Subclass instances are handed to the typed overload, which then requires the exact same
		// class.
		if (o == null || !(o instanceof AbstractEntity)) {
			return false;
		}

		return equals((AbstractEntity)o);
	}

	/**
	 * Checks for equality between two Entity objects.
	 */
	public boolean equals(AbstractEntity entity) {
		// Only compares if the objects are of the same class
		if (entity == null || !entity.getClass().equals(this.getClass())) {
			return false;
		}

		// Compares the id, the checked properties and the children lists. Unchecked properties,
		// create and modify information and the parent are ignored.
		return isEqual(this.id, entity.id) && this.checkedProperties.equals(entity.checkedProperties) && this.children.equals(entity.children);
	}

	/**
	 * Hashes the id and the checked properties, so equal entities hash alike.
	 */
	public int hashCode() {
		return Objects.hash(this.id, this.checkedProperties);
	}

	/**
	 * The same test as equals, but this does not compare the children.
	 * Very useful in loops over the list of children.
	 */
	public boolean entitySame(Entity entity) {
		// Only compares if the objects are of the same class
		if (entity == null || !entity.getClass().equals(this.getClass())) {
			return false;
		}

		AbstractEntity abstractEntity = (AbstractEntity)entity;
		return isEqual(this.id, abstractEntity.id) && this.checkedProperties.equals(abstractEntity.checkedProperties);
	}

	// Some logic so Listeners don't have to be serializable
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Serializable fields are restored first, then the transient listener list is recreated
		// empty so firing events does not hit a null list.
		in.defaultReadObject();

		// Create the listeners list because it is transient
		this.listeners = new ArrayList<EntityListener>();
	}	
}
