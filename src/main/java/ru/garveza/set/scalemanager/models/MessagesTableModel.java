/*
 * Shows the messages held by an IScalesComponent in a read-only table with two columns: message
 * number and an HTML rendering of up to four text lines. The manager owns the data. Add, delete
 * and bulk removal call the manager first, then re-read its whole list into messages and fire a
 * data-changed event, so row order follows the manager's list. modifyMessage forwards the change
 * and fires the event without re-reading the list.
 */
package ru.garveza.set.scalemanager.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import ru.garveza.Message;
import ru.garveza.remote.IScalesComponent;

public class MessagesTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Replaced as a whole after each manager call that re-reads it, and starts as an empty list,
	 * so the row count is 0 until a list has loaded.
	 */
	private List<Message> messages;
	private IScalesComponent manager;

	public Message getMessage(int index) {
		return messages.get(index);
	}

	/**
	 * Unlike modify and delete, which return quietly, a null manager or message here raises an
	 * exception.
	 */
	public void addMessage(Message message) throws Exception {
		if (manager == null) throw new Exception("manager=null");
		if (message == null) throw new Exception("message=null");
		manager.addMessage(message);
		messages = manager.getMessageList();
		fireTableDataChanged();
	}

	public void modifyMessage(Message message) throws Exception {
		if (manager == null)
			return;
		if (message == null)
			return;
		manager.modifyMessage(message);
		fireTableDataChanged();
	}

	public void deleteMessage(Message message) throws Exception {
		if (manager == null)
			return;
		if (message == null)
			return;
		manager.removeMessage(message);
		messages = manager.getMessageList();
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return "Номер";
		case 1:
			return "Сообщение";
		}
		return "";
	}

	@Override
	public int getRowCount() {
		if (messages == null)
			return 0;
		else
			return messages.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		// A row past the end yields null rather than an IndexOutOfBoundsException.
		if (row > getRowCount() - 1)
			return null;
		if (messages.get(row) == null)
			return null;
		switch (column) {
		case 0:
			return messages.get(row).getMessageNumber();
		case 1:
			return getGoodMessage(messages.get(row));
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Row 0 decides the class; with no rows getValueAt gives null and the DefaultTableModel
		// default is used.
		Object o = getValueAt(0, columnIndex);
		if (o == null)
			return super.getColumnClass(columnIndex);
		else
			return o.getClass();
	}

	public MessagesTableModel(IScalesComponent manager) {
		this.manager = manager;
		// If the manager is null or getMessageList throws, the model stays on this empty list.
		messages = new ArrayList<Message>();
		if (this.manager == null)
			return;
		try {
			messages = this.manager.getMessageList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	/**
	 * Joins the non-null text lines with <br> and wraps the result in <HTML>, so the label-based
	 * cell renderer shows them on separate lines. For example, text1 "A", text2 null and text3 "B"
	 * give "<HTML>A<br>B</HTML>", and four nulls give "<HTML></HTML>".
	 */
	protected String getGoodMessage(Message message)
	{
		String result = "";
		if (message.getMessageText1()!=null)
		{
			if (!result.equals("")) result+="<br>";
			result += message.getMessageText1();
		}
		if (message.getMessageText2()!=null)
		{
			if (!result.equals("")) result+="<br>";
			result += message.getMessageText2();
		}
		if (message.getMessageText3()!=null)
		{
			if (!result.equals("")) result+="<br>";
			result += message.getMessageText3();
		}
		if (message.getMessageText4()!=null)
		{
			if (!result.equals("")) result+="<br>";
			result += message.getMessageText4();
		}
		result = "<HTML>"+result+"</HTML>";
		return result;
	}

	public int getIndex(Message message) {
		return messages.indexOf(message);
	}
	
	/**
	 * Needs a non-null manager; the list is re-read and the event fired once, after every removal
	 * has been tried.
	 */
	public void removeList(List<Message> list4Delete) throws Exception
	{
		for (Message item:list4Delete)
		{
			try {
				manager.removeMessage(item);
			} catch (Exception e) {
				// a failed removal does not stop the rest of the list
			}
		}
		messages=manager.getMessageList();
		fireTableDataChanged();
	}

}
