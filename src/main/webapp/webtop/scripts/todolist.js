/*
 * todolist.js - the rows of the to-do list (todolist_center.jsp, frame todolist_center of
 * todolist.jsp). The page writes one row per item it shows, calling displayToDoItem() for the
 * name and then displayToDoItemProperty() for the value; toDoListFlag N shows the items needed
 * to complete the workitem, C all of them.
 *
 * Provides: displayToDoItem, displayToDoItemProperty, toggleToDoList, setToDoValue.
 * The page has wi_object, toDoListFlag, todolistViewFlag and the row counter
 * workableToDoItemCount. Needs wdgeneral.js and wdsysconstants.js (READ_MODE).
 */

var toDoItemIndex = -1;	// index in wi_object.to_do_item_list of the row being written

// the next item the view shows: its name (a mandatory one marked *), the description as title
function displayToDoItem()
{
	var list = wi_object.to_do_item_list;
	for (toDoItemIndex++; toDoItemIndex < list.length; toDoItemIndex++)
	{
		if (toDoListFlag == "C" || list[toDoItemIndex].additional != "Y")
			break;
	}
	workableToDoItemCount++;
	var item = list[toDoItemIndex];
	if (item == null)
		return "";
	return '<span title="' + wdHtmlText(item.description) + '">' + wdHtmlText(item.name)
		+ (item.mandatory == "Y" ? " *" : "") + '</span>';
}

// its value: a list to pick from, or a text field, named text_<index>; read only in read mode
function displayToDoItemProperty()
{
	var i = toDoItemIndex, item = wi_object.to_do_item_list[i];
	if (item == null)
		return "";
	var disabled = (wi_object.view_mode == READ_MODE) ? " disabled" : "";
	var change = ' onchange="setToDoValue(' + i + ', this.value);"';
	if (item.picklist.length == 0)
		return '<input type="text" class="EWCombo" size="20" name="text_' + i + '" value="' + wdHtmlText(item.value) + '"'
			+ change + disabled + '>';
	var html = '<select class="EWCombo" name="text_' + i + '"' + change + disabled + '><option value=""></option>';
	for (var j = 0; j < item.picklist.length; j++)
		html += '<option value="' + wdHtmlText(item.picklist[j]) + '"' + (item.picklist[j] == item.value ? " selected" : "")
			+ '>' + wdHtmlText(item.picklist[j]) + '</option>';
	return html + '</select>';
}

// A value entered: kept in wi_object for the save; an item's trigger runs on a new value.
function setToDoValue(i, value)
{
	var item = wi_object.to_do_item_list[i];
	item.value = value;
	item.modified_flag = true;
	if (item.todoitem_trigger != null && value != "")
		item.todoitem_trigger.fire();
}

// Switches between the items needed to complete the workitem (N) and all of them (C). In the
// interface frame (S) the link passes the flag shown, in a window of its own the one wanted.
function toggleToDoList(flag)
{
	var target = (todolistViewFlag == "S") ? (flag == "N" ? "C" : "N") : flag;
	var count = 0;
	for (var i = 0; i < wi_object.to_do_item_list.length; i++)
		count += (target == "C" || wi_object.to_do_item_list[i].additional != "Y") ? 1 : 0;
	window.location = "todolist_center.jsp?NoOfToDoItems=" + count + "&ToDoListViewFlag=" + todolistViewFlag
		+ "&ToDoListFlag=" + target + "&rid=" + MakeUniqueNumber();
}
