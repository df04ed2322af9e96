/*
 * Tests the entity base classes through a small order with lines. It covers property events,
 * parent and master links, deep copies, equality, child removal and the sorted toString.
 */
package com.talrolor.kaya.common.beans.entities;

import static org.junit.Assert.*;

import com.talrolor.kaya.common.beans.CreateInformation;
import com.talrolor.kaya.common.beans.Day;
import com.talrolor.kaya.common.beans.DayAndTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class EntityTest {

	/**
	 * A minimal master whose copy constructor backs clone. Its helpers only pass names to the
	 * protected base methods, so the tests exercise the base behaviour directly.
	 */
	@SuppressWarnings("serial")
	static class Order extends AbstractEntityMaster {
		Order() {
			super(new CreateInformation(7L, new DayAndTime(0L)));
		}

		Order(Order order) {
			super(order);
		}

		public Object clone() {
			return new Order(this);
		}

		void set(String name, Object value) {
			setProperty(name, value);
		}

		void addLine(Line line) {
			addChild("lines", line);
		}

		EntityChild removeLine(Line line) {
			return removeChild("lines", line);
		}

		List<EntityChild> getLines() {
			return getChildren("lines");
		}
	}

	@SuppressWarnings("serial")
	static class Line extends AbstractEntityChild {
		Line() {
			super(new CreateInformation(7L, new DayAndTime(0L)));
		}

		Line(Line line) {
			super(line);
		}

		public Object clone() {
			return new Line(this);
		}

		void addPart(Line part) {
			addChild("parts", part);
		}
	}

	@Test
	public void propertyChangeReachesListenerOnlyWhenTheValueChanges() throws Exception {
		Order order = new Order();
		final List<EntityEvent> events = new ArrayList<EntityEvent>();
		order.addEntityListener(new EntityListener() {
			public void propertyChanged(EntityEvent event) {
				events.add(event);
			}
		});

		order.set("due", new Day("01/31/2026"));
		// This passes a Day equal to the current one, since Day equality is by class and instant,
		// so no event is expected.
		order.set("due", new Day("01/31/2026"));
		order.set("due", new Day("02/01/2026"));

		// Two events are expected: the first set, and the change to another day.
		assertEquals(2, events.size());
		assertEquals("due", events.get(1).getName());
		assertEquals(new Day("01/31/2026"), events.get(1).getOldValue());
		assertEquals(new Day("02/01/2026"), events.get(1).getNewValue());
	}

	@Test
	public void childrenKnowParentAndMasterAndCopiesPointAtTheCopy() {
		Order order = new Order();
		order.set("name", "first");
		Line line = new Line();
		Line part = new Line();
		order.addLine(line);
		line.addPart(part);

		// part hangs from line, yet its master is the order at the top of the chain.
		assertSame(order, line.getParent());
		assertSame(order, part.getMaster());
		try {
			// line already has a parent, so adding it to another order is refused.
			new Order().addLine(line);
			fail("a child has one parent");
		} catch (IllegalArgumentException expected) {
		}

		// clone runs the copy constructors, so the copy holds new line objects whose parent is the
		// copy.
		Order copy = (Order)order.clone();
		assertEquals(order, copy);
		// Equal and with the same hash, so a HashSet holding the original finds the copy.
		assertTrue(new HashSet<Order>(Arrays.asList(order)).contains(copy));
		assertNotSame(line, copy.getLines().get(0));
		assertSame(copy, copy.getLines().get(0).getParent());

		copy.addLine(new Line());
		assertFalse(order.equals(copy));
		// An extra child breaks equals but, as the test expects, not entitySame. A changed
		// property breaks both.
		assertTrue(order.entitySame(copy));
		copy.set("name", "second");
		assertFalse(order.entitySame(copy));
	}

	@Test
	public void childEventsOnlyForStoredChildrenAndRemovalDetachesTheStoredOne() {
		Order order = new Order();
		final List<EntityEvent> events = new ArrayList<EntityEvent>();
		order.addEntityListener(new EntityListener() {
			public void propertyChanged(EntityEvent event) {
				events.add(event);
			}
		});
		Line stored = new Line();
		order.addLine(stored);
		// A second, fresh Line is not stored and raises no event, as the size and event count
		// show.
		order.addLine(new Line());
		assertEquals(1, order.getLines().size());
		assertEquals(1, events.size());

		// Removing by an equal clone returns the stored instance, detaches it, and reports it as
		// the old value.
		assertSame(stored, order.removeLine((Line)stored.clone()));
		assertEquals(0, order.getLines().size());
		assertNull(stored.getParent());
		assertSame(stored, events.get(1).getOldValue());
	}

	@Test
	public void toStringListsPropertiesSorted() {
		Order order = new Order();
		order.set("zeta", "z");
		order.set("alpha", "a");
		String text = order.toString();

		// alpha must come first even though it was set after zeta.
		assertTrue(text, text.indexOf("\talpha: a") < text.indexOf("\tzeta: z"));
		// The creation block nests one tab deeper than the properties.
		assertTrue(text, text.contains("Created:\n\t\tBy: 7\n"));
	}
}
