create table languages (id integer, title text);
create table controlls (name text, title text, lang_id integer);
create table groups (group_id integer, parent integer, type integer, active integer, thumbImage text, recImage text);
create table group_titles (group_id integer, lang_id integer, title text);
create table items (id integer, group_id integer, active integer, price numeric, weight text, step integer, bin integer,
 thumbImage text, image text, recImage text, mGen integer default 0, mId integer default 0, caloric text, prepTime text,
 hotCount integer, orderCount integer, extArtc text, section text);
create table item_titles (item_id integer, lang_id integer, title text, shortDesc text, fullDesc text);
create table measure (recno integer, lang_id integer, title text);
create table cart (quan integer, step integer, bin integer, sku integer, group_id integer, title text, shortDesc text,
 fullDesc text, price numeric, weight text, thumbImage text, image text, recImage text, caloric text, prepTime text,
 hotCount integer, orderCount integer, extArtc text, section text, prefId integer);
create table temp (timage text, title text, _id integer, recImage text, type integer, price text, orderbtn text, desc text);
create table information (recname text, fam text, name text, father text, phone text, mail text, city text, street text,
 house text, appartment text, info text);
create table updateList (update_id integer, type text, oper text);

insert into languages values (1, 'English'), (2, 'Русский');

insert into controlls values
 ('backBtn', 'Back', 1), ('orderDetailBtn', 'Order', 1), ('currencyLbl', 'rub', 1), ('sOrderBtn', 'Add to order', 1),
 ('addedToOrderLbl', 'is added to the order', 1), ('totalAllLbl', 'Total:', 1), ('totalLbl', 'Total:', 1),
 ('cancelOrderBtn', 'Clear the order', 1), ('approveOrderBtn', 'Approve', 1), ('yesBtn', 'Yes', 1), ('noBtn', 'No', 1),
 ('titleAddrTlt', 'Address name', 1), ('surNameLbl', 'Surname', 1), ('cnameLbl', 'Name', 1), ('midNameTlt', 'Middle name', 1),
 ('phoneTlt', 'Phone', 1), ('emailTlt', 'E-mail', 1), ('townLbl', 'City', 1), ('streetLbl', 'Street', 1),
 ('houseNumTlt', 'House', 1), ('flatNumTlt', 'Flat', 1), ('dopInfTlt', 'Notes', 1), ('confrimBtn', 'Save', 1),
 ('cancelBtn', 'Cancel', 1), ('sendOrderBtn', 'Send the order', 1), ('delBtn', 'Delete the address', 1),
 ('delivAddrTlt', 'Delivery address', 1), ('contactInfLbl', 'contact', 1),
 ('backBtn', 'Назад', 2), ('orderDetailBtn', 'Заказ', 2), ('currencyLbl', 'руб', 2), ('sOrderBtn', 'Заказать', 2),
 ('addedToOrderLbl', 'добавлено в заказ', 2), ('totalAllLbl', 'Итого:', 2), ('totalLbl', 'Итого:', 2),
 ('cancelOrderBtn', 'Очистить заказ', 2), ('approveOrderBtn', 'Оформить', 2), ('yesBtn', 'Да', 2), ('noBtn', 'Нет', 2),
 ('titleAddrTlt', 'Название адреса', 2), ('surNameLbl', 'Фамилия', 2), ('cnameLbl', 'Имя', 2), ('midNameTlt', 'Отчество', 2),
 ('phoneTlt', 'Телефон', 2), ('emailTlt', 'E-mail', 2), ('townLbl', 'Город', 2), ('streetLbl', 'Улица', 2),
 ('houseNumTlt', 'Дом', 2), ('flatNumTlt', 'Квартира', 2), ('dopInfTlt', 'Примечание', 2), ('confrimBtn', 'Сохранить', 2),
 ('cancelBtn', 'Отмена', 2), ('sendOrderBtn', 'Отправить заказ', 2), ('delBtn', 'Удалить адрес', 2),
 ('delivAddrTlt', 'Адрес доставки', 2), ('contactInfLbl', 'контакт', 2);

insert into measure values (1, 1, 'pcs'), (2, 1, 'g'), (3, 1, 'ml'), (1, 2, 'шт'), (2, 2, 'г'), (3, 2, 'мл');

insert into groups values (1, 0, 1, 1, 'tkitchen', '0'), (2, 0, 1, 1, 'tbar', '0'), (3, 1, 3, 1, 'tcaesar', '0'),
 (4, 1, 2, 1, 'thot', '0'), (5, 4, 3, 1, 'tsoups', '0'), (6, 4, 3, 1, 'tgrill', '0'), (7, 2, 4, 1, 'tdrinks', '0');
insert into group_titles values (1, 1, 'Kitchen'), (2, 1, 'Bar'), (3, 1, 'Salads'), (4, 1, 'Hot dishes'), (5, 1, 'Soups'),
 (6, 1, 'Grill'), (7, 1, 'Drinks'), (1, 2, 'Кухня'), (2, 2, 'Бар'), (3, 2, 'Салаты'), (4, 2, 'Горячие блюда'),
 (5, 2, 'Супы'), (6, 2, 'Гриль'), (7, 2, 'Напитки');

insert into items (id, group_id, active, price, weight, step, bin, thumbImage, image, recImage, mGen, mId, extArtc, section) values
 (1, 3, 1, 320, '250 g', 0, 1, 'tcaesar', 'caesar', '0', 0, 0, 'S-01', 'kitchen'),
 (2, 3, 1, 290, '230 g', 0, 1, 'tgreek', 'greek', '0', 0, 0, 'S-02', 'kitchen'),
 (3, 5, 1, 250, '300 g', 0, 1, 'tborscht', 'borscht', '0', 0, 0, 'H-01', 'kitchen'),
 (4, 5, 1, 270, '300 g', 0, 1, 'tmushroom', 'mushroom', '0', 1, 0, 'H-02', 'kitchen'),
 (5, 6, 1, 180, '100 g', 100, 2, 'tshashlik', 'shashlik', '0', 0, 0, 'G-01', 'grill'),
 (6, 7, 1, 120, '250 ml', 250, 3, 'tmors', 'mors', '0', 0, 0, 'B-01', 'bar'),
 (7, 7, 1, 90, '1 pot', 0, 1, 'ttea', 'tea', '0', 0, 0, 'B-02', 'bar');
insert into item_titles values
 (1, 1, 'Caesar salad', 'Chicken, romaine, croutons and parmesan', ''),
 (2, 1, 'Greek salad', 'Tomatoes, cucumbers, feta and olives', ''),
 (3, 1, 'Borscht', 'Beetroot soup with sour cream', ''),
 (4, 1, 'Mushroom soup', 'Forest mushrooms, made to your taste', ''),
 (5, 1, 'Shashlik', 'Pork on the grill, priced by 100 g', ''),
 (6, 1, 'Cranberry mors', 'Cranberry drink, priced by 250 ml', ''),
 (7, 1, 'Black tea', 'A pot of black tea', ''),
 (1, 2, 'Салат Цезарь', 'Курица, романо, сухарики и пармезан', ''),
 (2, 2, 'Греческий салат', 'Помидоры, огурцы, фета и оливки', ''),
 (3, 2, 'Борщ', 'Свекольный суп со сметаной', ''),
 (4, 2, 'Грибной суп', 'Лесные грибы, на ваш вкус', ''),
 (5, 2, 'Шашлык', 'Свинина на гриле, цена за 100 г', ''),
 (6, 2, 'Клюквенный морс', 'Морс из клюквы, цена за 250 мл', ''),
 (7, 2, 'Чёрный чай', 'Чайник чёрного чая', '')
